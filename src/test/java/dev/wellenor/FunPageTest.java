package dev.wellenor;

import org.junit.jupiter.api.AfterEach;

/** Base of the tests of the Fun sub-pages: paths from the root menu, and the trainer reset after each test. */
abstract class FunPageTest extends GameTest {

    /** Closes an open page, then opens the path from the root. */
    protected void open(String... path) {
        if (!highlighted().isEmpty()) {
            run("press F4", "tick");
        }
        choose(path);
    }

    /** Leaving the world keeps the trainer's toggles: "Tout désactiver" so no test sees another's. */
    @AfterEach
    void resetTrainer() {
        open("Tout désactiver");
    }
}
