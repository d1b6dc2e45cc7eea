// Stand-in for the Freshchat SDK (com.freshchat.consumer.sdk), which no registry serves here; a
// support chat that needs Freshchat's service. It keeps what the app sets and opens nothing.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
    }
}
