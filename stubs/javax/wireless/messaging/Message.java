// Stand-in for the Wireless Messaging API (JSR-120) type, which no registry serves: only what the portal calls.
package javax.wireless.messaging;

public interface Message {
}
