import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

/**
 * Example caller: java -cp target/classes examples/Example.java FILE TERM [STOPWORD...]
 * Builds term vectors from FILE split on sentence punctuation, then prints the terms similar to TERM.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		analyzer.addResource(Files.readString(Path.of(args[0])), ".!?");
		analyzer.setStopWordsList(Arrays.copyOfRange(args, 2, args.length));
		FutureTask<StatisticoSemanticDistance> run = new FutureTask<StatisticoSemanticDistance>(() -> analyzer.computeDistance(20));
		String last = report(analyzer, null);
		new Thread(run).start();
		while (!run.isDone()) {
			last = report(analyzer, last);
		}
		report(analyzer, last);
		StatisticoSemanticDistance distance = run.get();
		for (String term : distance.getSimilarTerms(args[1], 0.9, StatisticoSemanticDistance.EUCLIDIAN_DISTANCE)) {
			System.out.println(term + "\t" + distance.getSimilarity(args[1], term, StatisticoSemanticDistance.EUCLIDIAN_DISTANCE));
		}
	}

	/** Prints the status and progress that the analyzer reports now, when they differ from the last ones. */
	private static String report(Process process, String last) {
		String now = process.getStatus() + " (" + Math.round(100 * process.getProgress()) + "%)";
		if (!now.equals(last)) System.out.println(now);
		return now;
	}
}
