/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: only the members this
 * program calls. The loopback transport is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String address);
}
