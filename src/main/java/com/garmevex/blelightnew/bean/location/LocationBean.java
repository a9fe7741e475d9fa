package com.garmevex.blelightnew.bean.location;

/**
 * Reply of the reverse geocoder: only the country code of the address is read.
 */
public class LocationBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponentBean {
        private String country_code_iso2;

        public String getCountry_code_iso2() {
            return country_code_iso2;
        }
    }
}
