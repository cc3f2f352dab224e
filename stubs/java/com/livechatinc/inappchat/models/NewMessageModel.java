/*
 * Stand-in for the LiveChat in-app chat SDK (com.livechatinc.inappchat; not served by any
 * registry): a message arriving from an agent. No agent is reachable here, so none arrives.
 */
package com.livechatinc.inappchat.models;

public class NewMessageModel {
}
