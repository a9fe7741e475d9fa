package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class UserNetwork implements Serializable {

    /**
     * Fixed stream version. Changing it makes previously serialized UserNetwork data unreadable
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -837179719349759782L;


    private int nid;


    /**
     *
     adddeviceEnable	Int	Permission flag (default 1).
     scenesEnable	Int	Permission flag (default 1).
     inputsEnable	Int	Permission flag (default 1).
     managedeviceEnable	Int	Permission flag (default 1).
     settingsEnable	Int	Permission flag (default 1).
     schedulingEnable	Int	Permission flag (default 1).
     */

    private int userType;

    /**
     * All six permission flags start at 1. Only the eight-argument constructor or the setters
     * change them, so the no-arg, nid-only and nid/userType constructors yield a network with
     * every flag at 1.
     */
    private int adddeviceEnable = 1;

    private int scenesEnable = 1;

    private int inputsEnable = 1;

    private int managedeviceEnable = 1;

    private int settingsEnable = 1;

    private int schedulingEnable = 1;

    /**
     * nid and userType stay 0 here, while the flags stay 1.
     */
    public UserNetwork() {
        super();
    }

    /**
     * @param nid
     */
    public UserNetwork(int nid) {
        // userType stays 0 and all flags stay 1.
        super();
        this.nid = nid;

    }
    /**
     * @param nid
     * @param userType
     */
    public UserNetwork(int nid, int userType) {
        super();
        // All six flags keep their default of 1.
        this.nid = nid;
        this.userType = userType;
    }




    /**
     * @param nid
     * @param userType
     * @param adddeviceEnable
     * @param scenesEnable
     * @param inputsEnable
     * @param managedeviceEnable
     * @param settingsEnable
     * @param schedulingEnable
     */
    public UserNetwork(int nid, int userType,  int adddeviceEnable,
                       int scenesEnable, int inputsEnable, int managedeviceEnable,
                       int settingsEnable, int schedulingEnable) {
        // These are eight plain ints in a row. The flags follow field order (adddevice, scenes,
        // inputs, managedevice, settings, scheduling), and a swapped pair still compiles.
        super();
        this.nid = nid;
        this.userType = userType;
        this.adddeviceEnable = adddeviceEnable;
        this.scenesEnable = scenesEnable;
        this.inputsEnable = inputsEnable;
        this.managedeviceEnable = managedeviceEnable;
        this.settingsEnable = settingsEnable;
        this.schedulingEnable = schedulingEnable;
    }

    /**
     * @return the nid
     */
    public int getNid() {
        return nid;
    }

    /**
     * @param nid the nid to set
     */
    public void setNid(int nid) {
        this.nid = nid;
    }

    /**
     * @return the userType
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @param userType the userType to set
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * @return the adddeviceEnable
     */
    public int getAdddeviceEnable() {
        return adddeviceEnable;
    }

    /**
     * @param adddeviceEnable the adddeviceEnable to set
     */
    public void setAdddeviceEnable(int adddeviceEnable) {
        this.adddeviceEnable = adddeviceEnable;
    }

    /**
     * @return the scenesEnable
     */
    public int getScenesEnable() {
        return scenesEnable;
    }

    /**
     * @param scenesEnable the scenesEnable to set
     */
    public void setScenesEnable(int scenesEnable) {
        this.scenesEnable = scenesEnable;
    }

    /**
     * @return the inputsEnable
     */
    public int getInputsEnable() {
        return inputsEnable;
    }

    /**
     * @param inputsEnable the inputsEnable to set
     */
    public void setInputsEnable(int inputsEnable) {
        this.inputsEnable = inputsEnable;
    }

    /**
     * @return the managedeviceEnable
     */
    public int getManagedeviceEnable() {
        return managedeviceEnable;
    }

    /**
     * @param managedeviceEnable the managedeviceEnable to set
     */
    public void setManagedeviceEnable(int managedeviceEnable) {
        this.managedeviceEnable = managedeviceEnable;
    }

    /**
     * @return the settingsEnable
     */
    public int getSettingsEnable() {
        return settingsEnable;
    }

    /**
     * @param settingsEnable the settingsEnable to set
     */
    public void setSettingsEnable(int settingsEnable) {
        this.settingsEnable = settingsEnable;
    }

    /**
     * @return the schedulingEnable
     */
    public int getSchedulingEnable() {
        return schedulingEnable;
    }

    /**
     * @param schedulingEnable the schedulingEnable to set
     */
    public void setSchedulingEnable(int schedulingEnable) {
        this.schedulingEnable = schedulingEnable;
    }




}
