package com.ixneren.reader.ui.view.stepview;

/**
 * One step of a HorizontalStepView: its label, state (1 done, -1 not yet), value and the icon of
 * a done step.
 */
public class StepItem {
    final String name;
    final int state;
    final int value;
    final int doneIcon;

    public StepItem(String name, int state, int value, int doneIcon) {
        this.name = name;
        this.state = state;
        this.value = value;
        this.doneIcon = doneIcon;
    }
}
