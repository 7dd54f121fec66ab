/*
 * Keeps five boolean game settings as string properties layered over a shared table of defaults.
 * The static block fills parallel name and default arrays through the *_INDEX constants and copies
 * them into defaultProps. Each getter parses the stored string, and each setter stores only a
 * changed value. read loads the user file over the defaults, and write saves only the values that
 * differ from them, deleting the file when none do.
 */
package bones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class BonesProps{
	/**
	 * The name is relative, so the file is read from and written to the current working directory.
	 */
	private static String PROPS_FILE_NAME= "bones.properties"; //file name for storing props
	/**
	 * getHeader joins these lines into the comment written at the top of the file.
	 */
	private static final String[] BASIC_COMMENT= {PROPS_FILE_NAME, 
			"This file contains properties that were modified in Bones.",
			"It only stores properties that were modified, and will be removed if all are defaults.",
			"If this file is deleted, the game will reset to the default properties."
			};
	private static final boolean[] defaultPropValues;
	private static final String[] propNames;
	private static final int WRITE_STATS_INDEX= 0;
	private static final int ALLOW_SPLASH_INDEX=1;
	private static final int NELLO_FORCE_INDEX=2;
	private static final int SHOW_HANDS_AT_ROUND_END= 3;
	private static final int QUIT_EARLY_INDEX= 4;
	/**
	 * This is the array length, 5. A new setting needs an index below it, and then the value must
	 * be raised.
	 */
	private static final int MAX_PROPS_INDEX= 5; //keep modifiable array size as max index + 1
	private static Properties defaultProps;
	/**
	 * Chained to defaultProps: getProperty falls back to the default when a key is missing, and
	 * setProperty writes only into this table. Class initialization has already run the static
	 * block, so defaultProps is filled before any instance exists.
	 */
	private Properties userProps= new Properties(defaultProps);
	
	static{
		Log.stacktr(Log.ENTER, "BonesProps.<static init>");
		defaultProps= new Properties();
		defaultPropValues= new boolean[MAX_PROPS_INDEX];
		propNames= new String[MAX_PROPS_INDEX];
		defaultPropValues[WRITE_STATS_INDEX]= false;
		propNames[WRITE_STATS_INDEX]= "bones.stats.write";
		defaultPropValues[ALLOW_SPLASH_INDEX]= false;
		propNames[ALLOW_SPLASH_INDEX]= "bones.bids.allow-splash";
		defaultPropValues[NELLO_FORCE_INDEX]= false;
		propNames[NELLO_FORCE_INDEX]= "bones.bids.nello-force";
		defaultPropValues[SHOW_HANDS_AT_ROUND_END]= false;
		propNames[SHOW_HANDS_AT_ROUND_END]= "bones.gui.show-hands-at-round-end";
		defaultPropValues[QUIT_EARLY_INDEX]= false;
		propNames[QUIT_EARLY_INDEX]= "bones.round.quit-early";
		
		//initialize available properties to their defaults
		for (int i= 0; i < MAX_PROPS_INDEX; i++){
			// Each default is stored as the string "false".
			BonesProps.defaultProps.put(propNames[i], String.valueOf(defaultPropValues[i]));
		}
		
		Log.stacktr(Log.EXIT, "BonesProps.<static_init> numitems: " + BonesProps.defaultProps.size());
	}
		
	public BonesProps(){
		Log.stacktr(Log.ENTER_EXIT, "BonesProps() ");
	}
		
	public boolean getWriteStats(){
		// Boolean.valueOf(String) is true only for "true" in any case. Any other value in the
		// file, such as "yes", reads as false.
		return (Boolean.valueOf(this.userProps.getProperty(BonesProps.propNames[BonesProps.WRITE_STATS_INDEX]))).booleanValue();
	}

	public void setWriteStats(boolean value){
		// Setting a value back to its default still stores an explicit "false". For example,
		// setWriteStats(true) followed by setWriteStats(false) leaves "false", which matches the
		// default, so write leaves it out.
		if (this.getWriteStats() != value)
			this.userProps.setProperty(BonesProps.propNames[BonesProps.WRITE_STATS_INDEX], String.valueOf(value));
	}

	public boolean getAllowSplash(){
		return (Boolean.valueOf(this.userProps.getProperty(BonesProps.propNames[BonesProps.ALLOW_SPLASH_INDEX]))).booleanValue();
	}

	public void setAllowSplash(boolean value){
		if (this.getAllowSplash() != value)
			this.userProps.setProperty(BonesProps.propNames[BonesProps.ALLOW_SPLASH_INDEX], String.valueOf(value));
	}

	public boolean getNelloForce(){
		return (Boolean.valueOf(this.userProps.getProperty(BonesProps.propNames[BonesProps.NELLO_FORCE_INDEX]))).booleanValue();
	}

	public void setNelloForce(boolean value){
		if (this.getNelloForce() != value)
			this.userProps.setProperty(BonesProps.propNames[BonesProps.NELLO_FORCE_INDEX], String.valueOf(value));
	}

	public boolean getShowHands(){
		return (Boolean.valueOf(this.userProps.getProperty(BonesProps.propNames[BonesProps.SHOW_HANDS_AT_ROUND_END]))).booleanValue();
	}

	public void setShowHands(boolean value){
		if (this.getShowHands() != value)
			this.userProps.setProperty(BonesProps.propNames[BonesProps.SHOW_HANDS_AT_ROUND_END], String.valueOf(value));
	}

	public boolean getQuitEarly(){
		return (Boolean.valueOf(this.userProps.getProperty(BonesProps.propNames[BonesProps.QUIT_EARLY_INDEX]))).booleanValue();
	}

	public void setQuitEarly(boolean value){
		if (this.getQuitEarly() != value)
			this.userProps.setProperty(BonesProps.propNames[BonesProps.QUIT_EARLY_INDEX], String.valueOf(value));
	}


	/**
	 *
	 * Reads and initializes BonesProp object from properties file, if available
	 */
	public void read(){
		Log.stacktr(Log.ENTER, "BonesProps.read");
		FileInputStream in= null;
		try{
			in= new FileInputStream(PROPS_FILE_NAME);
			// load adds the file's keys to userProps. Keys missing from the file keep falling back
			// to their defaults. Keys that are not known settings are loaded too, but write never
			// saves them.
			this.userProps.load(in);
			in.close();
		} catch (FileNotFoundException e1){
			Log.debug(Log.DEBUG_BASIC, "Properties file not found.");
		} catch (IOException e){
			Log.error("IOException caught reading properties.", e);
		} finally {
			// Closes the stream when load throws before the close above is reached.
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
		Log.stacktr(Log.EXIT, "BonesProps.read");
	}

	
	/*
	 * Writes a properties file which stores only the settings that differ from the defaults
	 */
	public void write(){
		Log.stacktr(Log.ENTER, "BonesProps.write");
		FileOutputStream out= null;
		try{
			Properties modifiedProps= new Properties();
			Log.debug(Log.DEBUG_STACKTR, "BonesProps.write: loop thru default props:" + this.defaultProps.size());
			// Only default names are visited, so the file holds at most the five known settings.
			for  (Enumeration e= this.defaultProps.propertyNames(); e.hasMoreElements();){
				String key= (String)e.nextElement();
				// getProperty never returns null here, because every key being visited exists in
				// the defaults.
				if  (!this.userProps.getProperty(key).equals(this.defaultProps.getProperty(key))){
					modifiedProps.put(key, this.userProps.getProperty(key));
				}
			}

			if (modifiedProps.size() > 0){
				out= new FileOutputStream(PROPS_FILE_NAME);
				// store writes the header as comment lines, followed by a timestamp line.
				modifiedProps.store(out, getHeader());
				out.close();
			} else {
				Log.debug(Log.DEBUG_BASIC, "No properties modified, file not written.");
				File file= new File(PROPS_FILE_NAME);
				//all values are defaults, so a stale file would bring back old values on the next read
				file.delete();
			}
		} catch (IOException e){
			Log.error("IOException caught writing properties.", e);
		} catch (Exception e) {
			Log.error("Exception caught writing properties.", e);
		} finally {
			try { if (out != null) out.close(); } catch (IOException e) {}
		}
		Log.stacktr(Log.EXIT, "BonesProps.write");
	}

	private static String getHeader(){
		// For the four header strings this yields "bones.properties\n# This file...\n# ..." with a
		// trailing "\n# ", so each following line starts as a comment.
		StringBuffer buffer= new StringBuffer();
		for (int i= 0; i < BASIC_COMMENT.length; i++)
			buffer.append(BASIC_COMMENT[i]).append("\n# ");
		return buffer.toString();
	}
}
