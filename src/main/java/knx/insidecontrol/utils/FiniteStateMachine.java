package knx.insidecontrol.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import knx.insidecontrol.utils.debug.Print;

/**
 * Named states joined by event transitions. Entering a state, by setState or by a transition, runs
 * its action. Events come from any thread; the state changes under a lock, and the action runs
 * after it, outside the lock, so an action may send further events. An event with no transition
 * from the current state is ignored.
 */
public class FiniteStateMachine {

    private static final String TAG = FiniteStateMachine.class.getSimpleName();

    public static class Transition {

        private final String event;
        private final String fromState;
        private final String toState;

        public Transition(String event, String fromState, String toState) {
            this.event = event;
            this.fromState = fromState;
            this.toState = toState;
        }
    }

    private final String name;
    private final Map<String, Runnable[]> states = new HashMap<>();
    private final List<Transition> transitions = new ArrayList<>();
    private String state;
    private boolean debugMode = false;

    public FiniteStateMachine(String name) {
        this.name = name;
    }

    /**
     * The first state added is the initial one; its actions do not run until it is entered.
     * onEntry and action run on entering the state, onExit on leaving it; any may be null.
     */
    public synchronized void addState(String stateName, Runnable onEntry, Runnable onExit, Runnable action) {
        states.put(stateName, new Runnable[]{onEntry, onExit, action});
        if (state == null) {
            state = stateName;
        }
    }

    public synchronized void addTransition(Transition transition) {
        transitions.add(transition);
    }

    public synchronized String getState() {
        return state;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setState(String newState) {
        String oldState;
        synchronized (this) {
            oldState = state;
            state = newState;
        }
        enter(oldState, newState, "setState");
    }

    public void addEvent(String event) {
        String oldState;
        String newState = null;
        synchronized (this) {
            oldState = state;
            for (Transition transition : transitions) {
                if (transition.event.equals(event) && transition.fromState.equals(state)) {
                    newState = transition.toState;
                    state = newState;
                    break;
                }
            }
        }
        if (newState != null) {
            enter(oldState, newState, event);
        } else if (debugMode) {
            Print.d(TAG, name + ": " + event + " ignored in " + oldState);
        }
    }

    private void enter(String oldState, String newState, String cause) {
        if (debugMode) {
            Print.d(TAG, name + ": " + oldState + " -> " + newState + " (" + cause + ")");
        }
        Runnable[] left = states.get(oldState);
        Runnable[] entered = states.get(newState);
        if (left != null && left[1] != null) left[1].run();
        if (entered != null && entered[0] != null) entered[0].run();
        if (entered != null && entered[2] != null) entered[2].run();
    }
}
