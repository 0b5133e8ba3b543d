/*
 * Package-private class with no fields and an empty constructor.
 */
package com.rallevan.appmessages.util;

class EmptyMarker {
    EmptyMarker() {
    }
}
