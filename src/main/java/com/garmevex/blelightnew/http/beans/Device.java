package com.garmevex.blelightnew.http.beans;

import com.garmevex.blelightnew.bean.Devices;

/**
 * Light state of one device in a scene, as the server sends it.
 */
public class Device extends Devices {
}
