package bones;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class BonesStats{
	/**
	 * Indexed [seat][suit][rank]; seats run 1 to 4, leaving index 0 unused, and suit and rank run
	 * 0 to 6.
	 */
	private static int[][][] count= new int[Domino.DominoOwner.MAX][7][7];
	private static int rounds; //number of rounds included in stats
	//statistics logging file
	private static String STATS_FILE_NAME= "bones_stats" + ".txt";

	//increment nbr of total deals of dominoes
	public static void newDeal(){
			rounds++;
	}
	
	/**
	*

	statistics added as they were dealt - thus in a round order
	 */
	public static void add(int playerSeat, Domino in_bone){
		// Counts the tile under its own suit/rank order; write merges both orders.
		BonesStats.count[playerSeat][in_bone.getSuit()][in_bone.getRank()]++;
	}

	/**
	 Writes the stats file
	 */
	public static void write(){
		Log.stacktr(Log.ENTER, "BonesStats.write");
		BufferedWriter out;
		try{
			// FileWriter truncates, so each write replaces the file with the totals so far.
			out= new BufferedWriter(new FileWriter(BonesStats.STATS_FILE_NAME));
			writeLine(out, "Here are the statistics for distribution of " + rounds + " rounds:\n");
			//player seats are numbered 1 to 4
			for(int h= 1; h <= 4; h++){
				switch (h){
					case Domino.DominoOwner.NORTH :
						writeLine(out, "North:\n");
						break;
					case Domino.DominoOwner.SOUTH :
						writeLine(out, "South:\n");
						break;
					case Domino.DominoOwner.EAST :
						writeLine(out, "East:\n");
						break;
					case Domino.DominoOwner.WEST :
						writeLine(out, "West:\n");
						break;
				}
				for(int i= 0; i < 7; i++){
					for(int j= 0; j < 7; j++){
						// A tile may be counted under either order, so both are summed: 2-5 prints
						// count[h][2][5] + count[h][5][2]. Pairs with i > j are skipped so each
						// tile prints once.
						if (i < j){
							writeLine(out, i + "-" + j + " : " + (BonesStats.count[h][i][j] + BonesStats.count[h][j][i]) + "  ");
						}
						if (i == j){
							writeLine(out, i + "-" + j + " : " + BonesStats.count[h][i][j]
								+ "  ");
						}
					}
					writeLine(out, "\n");
				}
			}
			out.close();
		} catch (IOException e){
			Log.error("IOException caught writing statistics.", "bones.BonesStats", e);
		}
		Log.stacktr(Log.EXIT, "BonesStats.write");
	}

	/**
	 * Write a single line of text to the given file handle
	 *
	 * @param out BufferedWriter file handle
	 * @param s String to output
	 * @exception IOException is thrown if appropriate
	 */
	private static void writeLine(BufferedWriter out, String s) throws IOException{
		// Adds no line break; callers include "\n" themselves.
		out.write(s, 0, s.length());
	}
}
