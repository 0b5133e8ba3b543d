/*
 * An empty public final class that holds no members or behaviour.
 */
package com.rallevan.appmessages;

@SuppressWarnings("unused")
public final class AppMessagesResources {
}
