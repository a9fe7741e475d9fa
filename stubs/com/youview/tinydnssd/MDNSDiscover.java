/*
 * Stand-in for MDNSDiscover of the com.youview tinydnssd library, which no registry here serves.
 * Written from the app's callers, who read only its Result: one discovered DNS-SD service, with
 * its TXT record (key/value pairs) and its SRV record (the service instance's full name).
 */
package com.youview.tinydnssd;

import java.util.HashMap;
import java.util.Map;

public class MDNSDiscover {

    public static class Result {
        public SRV srv = new SRV();
        public TXT txt = new TXT();
    }

    public static class SRV {
        public String fqdn;
    }

    public static class TXT {
        public Map<String, String> dict = new HashMap<>();
    }
}
