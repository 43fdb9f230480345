// Replacement for the maker's common library (com.libwork.libcommon), which can't be had: the
// contact form's data.
package com.libwork.libcommon;

public class ContactInfo {
    private String title;
    private String name;
    private String address;
    private String body;
    private String phone;
    private String deviceInfo;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
}
