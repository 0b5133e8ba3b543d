/*
 * An empty package-private class that has no members or behaviour.
 */
package com.rallevan.appmessages;

class Placeholder {
}
