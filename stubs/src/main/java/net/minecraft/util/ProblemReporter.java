// Stand-in for Minecraft's ProblemReporter: where save and load problems are reported.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {};

    void report(String problem);

    /** Collects the problems reported while open and logs them as warnings on close. */
    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final org.slf4j.Logger logger;
        private final java.util.List<String> problems = new java.util.ArrayList<>();

        public ScopedCollector(org.slf4j.Logger logger) {
            this.logger = logger;
        }

        @Override
        public void report(String problem) {
            problems.add(problem);
        }

        @Override
        public void close() {
            if (!problems.isEmpty())
                logger.warn("Problems while saving or loading: {}", String.join("; ", problems));
        }
    }
}
