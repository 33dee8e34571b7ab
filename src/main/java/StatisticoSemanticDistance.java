/*
 * Stores one vector per term and scores how close two terms are by Manhattan or Euclidean distance
 * between their vectors, turned into a similarity of 1 minus distance over the square root of two;
 * getSimilarTerms filters all stored terms by that score.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticoSemanticDistance {

	private Map<String, double[]> vectors;

	public static final int MANHATTAN_DISTANCE = 0;
	public static final int EUCLIDIAN_DISTANCE = 1;

	public StatisticoSemanticDistance() {
		vectors = new HashMap<String, double[]>();
	}

	public void addTerm(String term, double[] vector) {
		vectors.put(term, vector);
	}

	public double getSimilarity(String term0, String term1, int distanceType) {
		if (!vectors.containsKey(term0)) {
			// A term without a vector can only match itself exactly: 1 for identical strings, else
			// 0.
			return term0.equals(term1) ? 1 : 0;
		}
		if (!vectors.containsKey(term1)) {
			return term0.equals(term1) ? 1 : 0;
		}

		double result;
		switch (distanceType) {
		case EUCLIDIAN_DISTANCE:
			result = getEuclidianDistance(vectors.get(term0), vectors.get(term1));
			break;

		// Any type other than EUCLIDIAN_DISTANCE falls back to Manhattan.
		default:
			result = getManhattanDistance(vectors.get(term0), vectors.get(term1));
			break;
		}

		// approximately normalised with a division by the theorical maximum distance
		return 1 - result / Math.sqrt(2);
	}

	public String[] getSimilarTerms(String term, double threshold, int distanceType) {
		ArrayList<String> result = new ArrayList<String>();
		for (String toEvaluate : vectors.keySet()) {
			if (this.getSimilarity(term, toEvaluate, distanceType) >= threshold) {
				result.add(toEvaluate);
			}
		}
		String[] res = new String[result.size()];
		result.toArray(res);
		return res;
	}

	/**
	 * Walks vectorA's length, so vectorB must be at least that long, as all vectors from one
	 * computeDistance run are.
	 */
	private double getManhattanDistance(double[] vectorA, double[] vectorB) {
		double qt = 0;
		for (int i = 0; i < vectorA.length; i++) {
			qt += Math.abs(vectorA[i] - vectorB[i]);
		}
		return qt;
	}

	private double getEuclidianDistance(double[] vectorA, double[] vectorB) {
		double qt = 0;
		for (int i = 0; i < vectorA.length; i++) {
			qt += (vectorA[i] - vectorB[i]) * (vectorA[i] - vectorB[i]);
		}
		return Math.sqrt(qt);
	}

	public String[] listTerms() {
		String[] result = new String[vectors.keySet().size()];
		vectors.keySet().toArray(result);
		return result;
	}

}
