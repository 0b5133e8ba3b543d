/*
 * Carries the name under which HelpFragment registers the object as a JavaScript interface.
 */
package com.rallevan.helpmorelib.util;

public class JsBridge {
     public String name;
}
