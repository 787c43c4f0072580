// Stand-in for the Facebook SDK: the app-events logger. Each event is printed and kept in events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<Event> events = new ArrayList<>();

    /** A logger for the context. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        log(name, null, null);
    }

    public void logEvent(String name, double valueToSum) {
        log(name, valueToSum, null);
    }

    public void logEvent(String name, Bundle parameters) {
        log(name, null, parameters);
    }

    public void logEvent(String name, double valueToSum, Bundle parameters) {
        log(name, valueToSum, parameters);
    }

    /**
     * Keeps every event in the static list and prints it, sending nothing; the real logger batches
     * events and sends them to Facebook's servers.
     */
    private void log(String name, Double valueToSum, Bundle parameters) {
        Event event = new Event(name, valueToSum, parameters);
        events.add(event);
        System.out.println("Facebook app event: " + event);
    }

    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + (valueToSum != null ? " value " + valueToSum : "") + (parameters != null ? " " + parameters : "");
        }
    }
}
