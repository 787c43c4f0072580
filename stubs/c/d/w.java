// Stand-in for the Facebook SDK: a kind of logging that its settings can turn on.
package c.d;

public enum w {
    APP_EVENTS
}
