package net.sydetro;

import org.junit.Test;

/**
 * Starts the app: HOME launched under Robolectric, with the school service stand-in running,
 * printing what HOME shows. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void launchHome() {
        HOME home = open(HOME.class);
        // The service's port changes with every run, so it is printed here.
        System.out.println("School service stand-in on 127.0.0.1:" + service.port());
        System.out.println("HOME (" + home.getClass().getName() + ") shows:");
        // The texts appear in the order of HOME's view tree, one per line.
        System.out.println(shown(home).replace(" | ", "\n"));
    }
}
