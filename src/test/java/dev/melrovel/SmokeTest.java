package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmokeTest {
    @Test
    void round(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice en_US", "join Bruno pt_BR", "op Alice", "Alice /melrovel runner Alice",
                    "Alice /melrovel hunter Bruno", "Alice /melrovel start", "tick 820", "kill Alice Bruno");
            assertTrue(test.saw("Alice", "Winner"), test.player("Alice").received().toString());
        }
    }
}
