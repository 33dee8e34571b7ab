/*
 * Drives the library end to end: text goes into SpectralAnalyzer through addResource, stop words
 * may be set, computeDistance(n) builds a StatisticoSemanticDistance with n dimensions, and that
 * object scores term pairs or lists neighbours. Expected values are worked by hand. Each term's
 * vector counts the blocks it shares with each dimension term, scaled to sum one. A Manhattan or
 * Euclidean gap d becomes 1 - d / sqrt(2). One test polls the analyzer as a Process from another
 * thread while it runs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Goes through the library as a caller joins it: text into SpectralAnalyzer, computeDistance, then
 * StatisticoSemanticDistance. A similarity is 1 - distance / sqrt(2).
 */
public class StatisticoSemanticDistanceTest {

	private static final int MANHATTAN = StatisticoSemanticDistance.MANHATTAN_DISTANCE;
	private static final int EUCLIDIAN = StatisticoSemanticDistance.EUCLIDIAN_DISTANCE;
	/**
	 * Tolerance for the floating-point comparisons; the expected values differ from the results
	 * only by rounding.
	 */
	private static final double DELTA = 1e-9;

	/** Blocks [a b], [c d], [e] with every term a dimension: a and b alike, c and e apart. */
	private static void assertBlocksAbCdE(SpectralAnalyzer analyzer) {
		// Five dimensions keep all five terms, so a and b both get [.5,.5,0,0,0] and are 0 apart.
		// b against c [0,0,.5,.5,0] differs by 2 in Manhattan, as does c against e [0,0,0,0,1],
		// giving 1 - 2/sqrt(2) = 1 - sqrt(2).
		StatisticoSemanticDistance distance = analyzer.computeDistance(5);
		assertEquals(1, distance.getSimilarity("a", "b", MANHATTAN), DELTA);
		assertEquals(1 - Math.sqrt(2), distance.getSimilarity("b", "c", MANHATTAN), DELTA);
		assertEquals(1 - Math.sqrt(2), distance.getSimilarity("c", "e", MANHATTAN), DELTA);
	}

	@Test
	public void splitsBlocksOnEachSeparatorCharacter() {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		// Both '.' and '!' end a block, giving the blocks [a b], [c d] and [e].
		analyzer.addResource("a b.c d!e", ".!");
		assertBlocksAbCdE(analyzer);
	}

	@Test
	public void splitsBlocksOfNWordsWithTheRemainderLast() {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		// Five words in blocks of two leave e alone in the last block, the same blocks as the
		// separator test.
		analyzer.addResource("a b c d e", 2);
		assertBlocksAbCdE(analyzer);
	}

	@Test
	public void leavesStopWordsOutOfTheVectorTerms() {
		SpectralAnalyzer added = new SpectralAnalyzer();
		added.addStopWord("the");
		SpectralAnalyzer listed = new SpectralAnalyzer();
		listed.addStopWord("x");
		// Both ways of naming stop words must give the same vectors.
		listed.setStopWordsList(new String[] {"the"});
		for (SpectralAnalyzer analyzer : Arrays.asList(added, listed)) {
			analyzer.addResource("the x y.the z w.the x q", ".");
			// "the" is the most frequent term; left out, "x" is the one dimension, which z never meets.
			StatisticoSemanticDistance distance = analyzer.computeDistance(1);
			assertEquals(1, distance.getSimilarity("y", "q", MANHATTAN), DELTA);
			assertEquals(1 - 1 / Math.sqrt(2), distance.getSimilarity("y", "z", MANHATTAN), DELTA);
		}
	}

	@Test
	public void countsSharedBlocksNormalisedToSumOne() {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		analyzer.addResource("a b.a b.a c.d", ".");
		// Dimensions a (3 blocks) and b (2): a = [3,2]/5, b = [2,2]/4, c = [1,0], d shares none = [0,0].
		StatisticoSemanticDistance distance = analyzer.computeDistance(2);
		// a = [.6,.4] and b = [.5,.5] differ by .1 in each dimension, a Manhattan distance of .2.
		assertEquals(1 - 0.2 / Math.sqrt(2), distance.getSimilarity("a", "b", MANHATTAN), DELTA);
		// d shares no block, so its zero vector is 1 away from a and from c = [1,0], and 0 from
		// itself.
		assertEquals(1 - 1 / Math.sqrt(2), distance.getSimilarity("a", "d", MANHATTAN), DELTA);
		assertEquals(1 - 1 / Math.sqrt(2), distance.getSimilarity("c", "d", MANHATTAN), DELTA);
		assertEquals(1, distance.getSimilarity("d", "d", MANHATTAN), DELTA);
	}

	@Test
	public void keepsAtMostVectorSizeDimensions() {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		// Terms that appear equally often can't both be dimensions when only one is kept.
		analyzer.addResource("y.z", ".");
		// y and z tie; with one dimension one of them has [1] and the other [0], not [1,0] and [0,1].
		assertEquals(1 - 1 / Math.sqrt(2), analyzer.computeDistance(1).getSimilarity("y", "z", MANHATTAN), DELTA);
	}

	@Test
	public void reportsNumberedStepsWithRisingProgressWhileRunning() throws InterruptedException {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		Process process = analyzer;
		assertEquals("Done", process.getStatus());
		assertEquals(1, process.getProgress(), DELTA);
		StringBuilder text = new StringBuilder();
		// Every 50th word starts a block, giving 400 blocks. Since 7 and 4000 share no factor, t0
		// to t3999 each appear five times, enough work for the poll to see progress.
		for (int i = 0; i < 20000; i++) {
			text.append(i % 50 == 0 ? "." : " ").append("t").append(i * 7 % 4000);
		}
		analyzer.addResource(text.toString(), ".");
		Thread run = new Thread(() -> analyzer.computeDistance(100));
		List<String> statuses = new ArrayList<String>();
		List<Double> progresses = new ArrayList<Double>();
		run.start();
		while (run.isAlive()) {
			String status = process.getStatus();
			double progress = process.getProgress();
			// Records a sample only while running and only when progress moved, so each recorded
			// progress must exceed the one before.
			if (!status.equals("Done") && (statuses.isEmpty() || progress != progresses.get(progresses.size() - 1))) {
				statuses.add(status);
				progresses.add(progress);
			}
		}
		run.join();
		assertFalse(statuses.isEmpty());
		for (int i = 0; i < statuses.size(); i++) {
			// A status names one of steps 1 to 4, then text. String order of later statuses never
			// drops, so the step number never goes back.
			assertTrue(statuses.get(i), statuses.get(i).matches("[1-4]\\. .+"));
			if (i > 0) {
				assertTrue(statuses.get(i).compareTo(statuses.get(i - 1)) >= 0);
				assertTrue(progresses.get(i) > progresses.get(i - 1));
			}
		}
		// Afterwards the analyzer is back in the idle state it started in.
		assertEquals("Done", process.getStatus());
		assertEquals(1, process.getProgress(), DELTA);
	}

	@Test
	public void scoresByManhattanOrEuclidianFallingBackToManhattan() {
		StatisticoSemanticDistance distance = new StatisticoSemanticDistance();
		distance.addTerm("x", new double[] {1, 0});
		distance.addTerm("y", new double[] {0, 1});
		assertEquals(1 - 2 / Math.sqrt(2), distance.getSimilarity("x", "y", MANHATTAN), DELTA);
		assertEquals(0, distance.getSimilarity("x", "y", EUCLIDIAN), DELTA);
		// An unknown method code, here 7, scores as Manhattan.
		assertEquals(1 - 2 / Math.sqrt(2), distance.getSimilarity("x", "y", 7), DELTA);
		// A term without a vector scores 1 against itself only.
		assertEquals(1, distance.getSimilarity("u", "u", MANHATTAN), DELTA);
		// Either order gives 0 when one side has no vector.
		assertEquals(0, distance.getSimilarity("u", "x", MANHATTAN), DELTA);
		assertEquals(0, distance.getSimilarity("x", "u", MANHATTAN), DELTA);
	}

	@Test
	public void findsTheTermsScoringAtLeastTheThreshold() {
		StatisticoSemanticDistance distance = new StatisticoSemanticDistance();
		distance.addTerm("x", new double[] {1, 0});
		distance.addTerm("w", new double[] {1, 0});
		distance.addTerm("z", new double[] {0.5, 0.5});
		distance.addTerm("y", new double[] {0, 1});
		String[] exact = distance.getSimilarTerms("x", 1, EUCLIDIAN);
		Arrays.sort(exact);
		assertArrayEquals(new String[] {"w", "x"}, exact);
		// z at Euclidean distance sqrt(.5) scores 1 - .5 = .5, above .4, while y scores 0. The
		// threshold is inclusive and x finds itself; the order is unspecified, hence the sorting.
		String[] near = distance.getSimilarTerms("x", 0.4, EUCLIDIAN);
		Arrays.sort(near);
		assertArrayEquals(new String[] {"w", "x", "z"}, near);
	}

	@Test
	public void listsEveryTermOfTheText() {
		SpectralAnalyzer analyzer = new SpectralAnalyzer();
		analyzer.addResource("b a.c", ".");
		// Every term is listed though only one is a dimension.
		String[] terms = analyzer.computeDistance(1).listTerms();
		Arrays.sort(terms);
		assertArrayEquals(new String[] {"a", "b", "c"}, terms);
	}
}
