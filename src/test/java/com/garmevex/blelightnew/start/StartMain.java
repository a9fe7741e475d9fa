package com.garmevex.blelightnew.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main() that starts the program under Robolectric's runner (see StartProgram). */
public final class StartMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartProgram.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
