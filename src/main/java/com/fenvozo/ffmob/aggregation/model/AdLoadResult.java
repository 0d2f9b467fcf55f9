/*
 * Two mutable flags, whether a load attempt finished and whether it produced an ad; both start
 * false and reset() restores that so one instance can be reused.
 */
package com.fenvozo.ffmob.aggregation.model;

public class AdLoadResult {
    private boolean completed;
    private boolean loaded;

    public AdLoadResult() {

    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void reset() {
        this.completed = false;
        this.loaded = false;
    }

    @Override
    public String toString() {
        // Example output: AdLoadResult{completed=true, loaded=false}.
        return "AdLoadResult{" +
                "completed=" + completed +
                ", loaded=" + loaded +
                '}';
    }
}
