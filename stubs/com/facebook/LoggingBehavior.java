// Stand-in for the Facebook SDK: a kind of logging that its settings can turn on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
