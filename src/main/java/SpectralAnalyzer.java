/*
 * Builds word co-occurrence vectors from text split into blocks. Callers add text through either
 * addResource overload and optionally set stopwords, then call computeDistance. It picks the most
 * frequent non-stopword terms as dimensions, counts for every distinct word how many blocks it
 * shares with each dimension, and normalizes those counts into a StatisticoSemanticDistance. It
 * updates the progress and status fields along the way, which getProgress and getStatus return.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpectralAnalyzer implements Process {
	
	/**
	 * Each entry is one block's words; a block counts once when co-occurrences are tallied,
	 * however often a word repeats inside it.
	 */
	private ArrayList<String[]> wordBlocks;
	private ArrayList<String> stopwords;
	private double progress=1;
	private String status="Done";
	
	public SpectralAnalyzer() {
		wordBlocks = new ArrayList<String[]>();
		stopwords = new ArrayList<String>();
	}
	
	public void addResource(String text, String separators) {
		// separators is placed inside a regex character class, so each of its characters ends a
		// block; words within a block are then split on single whitespace characters.
		String[] blocks = text.split("["+separators+"]");
		for (String block : blocks) {
			String[] words = block.split("\\s");
			wordBlocks.add(words);
		}
	}
	
	/**
	 * Cuts the whitespace-split words into consecutive blocks of wordsPerBlock; for example 7
	 * words with wordsPerBlock 3 give blocks of 3, 3 and 1 words.
	 */
	public void addResource(String text, int wordsPerBlock) {
		String[] words = text.split("\\s");
		for (int i = 0; i < words.length; i+=wordsPerBlock) {
			ArrayList<String> current = new ArrayList<String>();
			for (int j = 0; j + i < words.length && j < wordsPerBlock; j++) {
				current.add(words[j+i]);
			}
			String[] block = new String[current.size()];
			current.toArray(block);
			wordBlocks.add(block);
		}
	}
	
	public void addStopWord(String stopword) {
		stopwords.add(stopword);
	}
	
	
	public void setStopWordsList(String[] list) {
		stopwords = new ArrayList<String>(Arrays.asList(list));
	}
	

	public StatisticoSemanticDistance computeDistance(int vectorSize) {
		/*
		 * retrieving list of the X most frequent words.
		 */
		
		StatisticoSemanticDistance distance = new StatisticoSemanticDistance();
		
		progress=0;
		status="1. Building occurrence lists";
		
		Set<String> studiedTerms = new HashSet<String>();
		
		Map<String,Integer> occurrencesPerTerm = new HashMap<String,Integer>();
		
		
		for (String[] block : wordBlocks) {
			for (String word : block) {
				if (!occurrencesPerTerm.containsKey(word)) occurrencesPerTerm.put(word, 0);
				occurrencesPerTerm.put(word, occurrencesPerTerm.get(word)+1);
				studiedTerms.add(word);
			}
			
		}
		
		Map<Integer, ArrayList<String>> occurrencesList = new HashMap<Integer, ArrayList<String>>();
		
		for (String term : occurrencesPerTerm.keySet()) {
			if (!occurrencesList.containsKey(occurrencesPerTerm.get(term))) occurrencesList.put(occurrencesPerTerm.get(term), new ArrayList<String>());
			occurrencesList.get(occurrencesPerTerm.get(term)).add(term);
		}
		
		Integer[] OccurrencesAmtList = new Integer[occurrencesList.keySet().size()];
		occurrencesList.keySet().toArray(OccurrencesAmtList);
		Arrays.sort(OccurrencesAmtList);
		ArrayList<String> mostFrequents = new ArrayList<String>();
		// Takes whole tie groups from the highest count downward, skipping stopwords; a group may
		// push the list past vectorSize, which the copy below trims.
		for (int i = OccurrencesAmtList.length-1; i >= 0 && mostFrequents.size() < vectorSize; i--) {
			for (String toAdd : occurrencesList.get(OccurrencesAmtList[i])) {
				if (!this.stopwords.contains(toAdd)) {
					mostFrequents.add(toAdd);
				}
			}
		}
		
		String[] mostFrequentTerms = new String[Math.min(vectorSize, mostFrequents.size())];
		for (int i = 0; i < mostFrequentTerms.length; i++) {
			mostFrequentTerms[i] = mostFrequents.get(i);
		}
		
		
		progress=0.06;
		status="2. Indexing block terms";
		
		Map<String, Set<Integer>> frequentTermsOccurrences = new HashMap<String, Set<Integer>>();
		Map<String, Set<Integer>> termsOccurrences = new HashMap<String, Set<Integer>>();
		
		Set<String> frequents = new HashSet<String>(Arrays.asList(mostFrequentTerms));
		
		for (int i = 0; i < wordBlocks.size(); i++) {
			// Progress moves from 0.06 to 0.3 across this pass, and each later phase maps its loop
			// index onto its own slice the same way.
			progress=0.06+(0.24)*i/wordBlocks.size();
			for (String l : wordBlocks.get(i)) {
				if (frequents.contains(l)) {
					if (!frequentTermsOccurrences.containsKey(l)) frequentTermsOccurrences.put(l, new HashSet<Integer>());
					frequentTermsOccurrences.get(l).add(i);
				}
				
				if (!termsOccurrences.containsKey(l)) termsOccurrences.put(l, new HashSet<Integer>());
				termsOccurrences.get(l).add(i);
			}
		}
		
		progress=0.3;
		status="3. Listing co-occurrences";
		
		Map<String, int[]> cooccurrences = new HashMap<String, int[]>();
		ArrayList<String> studiedTerms2 = new ArrayList<String>(studiedTerms);
		for (int i = 0; i < studiedTerms2.size(); i++) {
		
			progress=0.3+(0.5)*i/studiedTerms2.size();
			
			String toStudy = studiedTerms2.get(i);
			
			// Entry j counts blocks containing both this term and frequent term j, found by
			// intersecting block-index sets; a frequent term paired with itself gets its own block
			// count.
			int[] coocs = new int[mostFrequentTerms.length];
			
			Set<Integer> occurrences = termsOccurrences.get(toStudy);
			
			for (int j = 0; j < mostFrequentTerms.length; j++) {
				// Copies the set because retainAll mutates it and the original is reused for every
				// j.
				Set<Integer> a = new HashSet<Integer>(occurrences);
				Set<Integer> b = frequentTermsOccurrences.get(mostFrequentTerms[j]);
				a.retainAll(b);
				coocs[j] = a.size();
			}
			
			cooccurrences.put(toStudy, coocs);
		}
		
		// Normalizing the results
		
		
		progress=0.8;
		status="4. Normalizing the results";
		ArrayList<String> ls = new ArrayList<String>(cooccurrences.keySet());
		
		for (int i = 0; i < ls.size(); i++) {
			
			progress=0.8+(0.2)*i/ls.size();
			
			String t = ls.get(i);
			int[] scores = cooccurrences.get(t);
			
			int qt=0;
			
			for (int s : scores) {
				qt+=s;
			}
			
			double[] normalizedScores = new double[scores.length];
			
			// A term sharing no block with any frequent term keeps an all-zero vector; otherwise,
			// for example, counts 2, 1, 1 become 0.5, 0.25, 0.25.
			if (qt > 0) {
				for (int j = 0; j < normalizedScores.length; j++) {
					normalizedScores[j] = 1. * scores[j] / qt;
				}
			}
			
			distance.addTerm(t, normalizedScores);
		}
		
		progress=1;
		status="Done";
		
		return distance;
		
	}

	@Override
	public double getProgress() {
		return progress;
	}

	@Override
	public String getStatus() {
		return status;
	}
}
