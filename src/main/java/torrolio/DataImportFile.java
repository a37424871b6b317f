/*
 * Loads sequence and oligo data from .owz files, which may be gzip-compressed, and project
 * settings from .owp files. In an .owz file, a keyword header fills the project's query and names
 * a FASTA file or marks the data as embedded. Tokenized oligo rows follow, grouped under entry
 * lines, and each finished entry becomes a SeqSet through the global SeqSetManager and joins the
 * project's collection. readProject parses its own header, then calls the .owz reader, the
 * annotation reader and the selection parser in that order. Progress is published through totalSeq
 * and loadedSeq plus change events to registered listeners.
 */
package torrolio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class for importing data from .OWZ and .OWP files.
 */

public class DataImportFile implements DataConst,Debug {

	/**
	 * totalSeq is the expected entry count taken from an "Entries:" comment line, and loadedSeq is
	 * the collection size after each entry; listeners read both when notified.
	 */
	public int totalSeq = 0, loadedSeq = 0;
	/**
	 * Only read when building readProject's error message.
	 */
	public String filename = "";

	private SeqSet debugSS = null;

	/**
	 * Raw list holding ChangeListener objects; fireChangeEvent casts each element back.
	 */
	protected ArrayList listeners = new ArrayList();

	public void addListener(ChangeListener cl) {
		listeners.add(cl);
	}

	public void removeListener(ChangeListener cl) {
		listeners.remove(cl);
	}

	/**
	 * Listeners are called synchronously, in the order they were added, with one event whose
	 * source is this importer.
	 */
	public void fireChangeEvent() {
		ChangeEvent e = new ChangeEvent(this);
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			ChangeListener cl = (ChangeListener)i.next();
			cl.stateChanged(e);
		}
	}


	/**
	 * Class for saving the status of reading annotations.
	 */

	public class AnnStatus {
		/**
		 * totRead counts annotation records in the file, notFound counts SeqSets with no record of
		 * the same name, lenMis counts records whose length differs from the sequence, and success
		 * counts annotations applied.
		 */
		boolean ok = false;
		int notFound = 0, lenMis = 0, success = 0, totRead = 0;
		String errmsg = "";
	}

	// Safe number conversion
	private double safeStrToDouble(String str) {
		// A null or malformed value prints a stack trace and yields 0, so a bad header value such
		// as "abc" silently becomes 0.0.
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// Safe number conversion
	private int safeStrToInt(String str) {
		try {
			// The trim is needed here because Integer.parseInt, unlike Double.parseDouble, rejects
			// surrounding whitespace; " 25 " gives 25.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private String safeGetSeq(String key, HashMap fastamap) throws Exception {
		// Unlike the name and notes lookups, a missing sequence aborts the whole import, because
		// an entry cannot be built without its sequence.
		if (fastamap.containsKey(key)) {
			return ((SimpleFastaSeq)fastamap.get(key)).getSeq();
		} else {
			throw new Exception("Failed to retrive sequence data for entry: "+key
				+"\n\n"
				+"Please cross-check the Owz and FASTA file"
			);
		}
	}

	private String safeGetNotes(String key, HashMap fastamap) {
		String result = "";
		if (fastamap.containsKey(key)) {
			result = ((SimpleFastaSeq)fastamap.get(key)).getNotes();
		}
		return result;
	}


	private String safeGetName(String key, HashMap fastamap) {
		String result = "";
		if (fastamap.containsKey(key)) {
			result = ((SimpleFastaSeq)fastamap.get(key)).getDescription();
		}
		return result;
	}


	/**
	 * Combines SeqData and the oligos per gene into a SeqSet.
	 */

	private SeqSet combSeqSet(SeqData seqData, int intLen[], int intTm[], int intScores[][], int numOligos) {
		// The arrays may be longer than the entry's data; only rows 0 to numOligos-1 belong to
		// this entry.
		return SeqSetManager.globalSSM.addRaw(seqData, intLen, intTm, intScores, numOligos);
	}



	/**
	 * Reader for the owz file format.
	 */

	public OwzProject readOwzFile(File owzFile, OwzProject project, double defWeights[]) throws Exception {
		OwzProject resProject=doReadOwzFile(owzFile,project,defWeights);
		// Reached only on normal return; after a failure the status stays at LOADINGDATA and
		// query.status is 6.
		resProject.setLoadingStatus(OwzProject.LOADINGFINISHED);
		return resProject;

	}

	private OwzProject doReadOwzFile(File owzFile, OwzProject project, double defWeights[]) throws Exception {

		if ( project == null ) {
			// Standalone import
			project = new OwzProject(new OwzQuery());
		}
		project.setLoadingStatus(OwzProject.LOADINGDATA);


		SeqSetCollection result = project.getSeqSetCollection();
		OwzQuery query = project.getQuery();

		if (defWeights==null) {defWeights = DEFWEIGHTS;}
		WeightSet commonWeightSet = null;

		boolean dataEmbedded = false;
		
		// Counters are reset and announced first, so listeners show progress starting from zero.
		totalSeq = 0; loadedSeq = 0;
		fireChangeEvent();

		String line=null;
		String secElem;
		HashMap   fastamap = new HashMap();
		ArrayList fastaList = new ArrayList();
		String seqStr="", seqName="", seqNote="";
		String[] paramnames = {};
		boolean headerdone = false;
		int linenum = 0;

		SimpleFastaReader fastaReader = new SimpleFastaReader(1);
		Reader in=null;

		try {
			// Fetch default sequence and oligo properties
			// Import sequence data
			query.owzFile=owzFile;
			if (query.owzFile.getName().endsWith(".gz")) {
				InputStream instream = new GZIPInputStream(new FileInputStream(query.owzFile));
				in=new InputStreamReader(instream);
			} else {
				in=new FileReader(query.owzFile);
			}
			BufferedReader reader  = new BufferedReader(in);
			query.comments = "";
			// The header loop ends at the "//" separator through the break below, leaving the
			// reader just past that line for the data section.
			while (((line = reader.readLine()) != null) && !headerdone) {
				linenum++;
				// Second tab-separated field of the line, used as the value by the single-value
				// keywords below.
				secElem = ToolBox.explode(line, "\t", 2)[1];
				// Check for owz file format
				if (linenum == 1) {
					// Only the first line is checked for the "Owz" keyword.
					if (! line.startsWith("Owz")) {
						throw new Exception("The file "+ query.owzFile +" does not start with the OwzFile keyword "+"Owz");
					}
				}
				// Parse file
				if (line.startsWith("Fastafile")) {
					String tokens[]=ToolBox.explode(line,"\t",2);
					// "[embedded]" means entry names come from the data section and sequences from
					// its "Seq" lines; otherwise the FASTA path is decoded and resolved against
					// the .owz file's directory.
					if ("[embedded]".equals(tokens[1])) {
						dataEmbedded=true;
					} else {						
						line = ToolBox.FastaFileRefDecode(line, query);
						query.fastaFile = new File(query.owzFile.getParentFile(),ToolBox.explode(line,"\t",2)[1]);
						fastaList=fastaReader.parseFastaFile(query.fastaFile);
					}
				} else if (line.startsWith("Parameters")) {
					StringTokenizer tok = new StringTokenizer(line, "\t");
					ArrayList pnames = new ArrayList();
					// Skips the keyword and the next two columns, which correspond to the length
					// and Tm fields of each data row; the remaining names line up with score
					// fields 2 onward.
					tok.nextToken();
					tok.nextToken(); tok.nextToken();
					while (tok.hasMoreTokens()) {
						pnames.add(tok.nextToken());
					}
					paramnames = (String[])pnames.toArray(paramnames);
					// Example: 2 default weights and 4 parameter names give [w0, w1, 1.0, 1.0];
					// with more defaults than names, the extra defaults are dropped.
					if (defWeights.length!=paramnames.length) { // Fit defWeights to the number of parameters (1 where missing).
						double[] dfNew=new double[paramnames.length];
						for (int i=0;i<dfNew.length;i++) {
							if (i<defWeights.length) {
								dfNew[i]=defWeights[i];
							} else {
								dfNew[i]=1.0;
							}
						}
						defWeights=dfNew;
					}
					// The same curSeq object, and with it this WeightSet, is handed to combSeqSet
					// for every entry.
					commonWeightSet = new WeightSet(defWeights,paramnames);
				} else if (line.startsWith("Species")) {
					query.species = secElem;
				} else if (line.startsWith("AimTm")) {
					query.pTm = safeStrToDouble(secElem);
				} else if (line.startsWith("OligoAimLen")) {
					query.pOligoLenAim = safeStrToInt(secElem);
				} else if (line.startsWith("OligoMinLen")) {
					query.pOligoLenMin = safeStrToInt(secElem);
				} else if (line.startsWith("OligoMaxLen")) {
					query.pOligoLenMax = safeStrToInt(secElem);
				} else if (line.startsWith("MinHomLen")) {
					query.pHomMinLen = safeStrToInt(secElem);
				} else if (line.startsWith("MinPercHom")) {
					query.pHomMinPerc = safeStrToInt(secElem);
				} else if (line.startsWith("MaxPercHom")) {
					query.pHomMaxPerc = safeStrToInt(secElem);
				} else if (line.startsWith("MaxHomFrac")) {
					// The file gives a fraction and the query holds a truncated percentage, so
					// 0.755 becomes 75.
					query.pHomMaxCutoff = (int)(safeStrToDouble(secElem)*100.0);
				} else if (line.startsWith("PosScoreType")) {
					query.pPosPref = safeStrToInt(secElem);
				} else if (line.startsWith("CM")) {
					// Remove save heading
					int i = "CM".length() + "\t".length();
					if (i < line.length()) {
						secElem = line.substring(i);
					}
					if ("".equals(query.comments)) {
						query.comments = secElem;
					} else {
						query.comments = query.comments + "\n" + secElem;
					}
					// Fetch total number of entries
					if (secElem.startsWith("Entries:")) {
						String strTot = ToolBox.explode(secElem, "\t", 2)[1];
						try {
							totalSeq = Integer.parseInt(strTot);
							result.setTotalNumber(totalSeq);
						} catch (NumberFormatException ex) {
							totalSeq = 0;
						}
					}
				} else if (line.startsWith("//")) {
					headerdone = true;
					query.fireChangeEvent();
					break;
				}
			}
			// Oligo data follows the header
			StreamTokenizer strtok = new StreamTokenizer(reader);
			strtok.eolIsSignificant(true);
			strtok.parseNumbers();
			int    numscores = paramnames.length;
			// Row buffers start at 20000 oligos and double whenever the next row index would fall
			// outside them.
			int bufSize = 20000;
			int[][] intScores = new int[numscores][bufSize];
			int[] intLen = new int[bufSize];
			int[] intTm    = new   int[bufSize];
			int  fieldCount = 0, oligoNum = 0; // Field index within the current oligo line, index of the current oligo
			boolean isReading = true, firstSeq = true;
			SeqData curSeq = new SeqData();
			curSeq.weightSet = commonWeightSet;
			while (isReading) {
				// Each data row is length, Tm, then one number per score parameter; the end of the
				// line moves to the next oligo row.
				int ttype = strtok.nextToken();

				switch (ttype) {
				case StreamTokenizer.TT_EOF :
					isReading = false;
					break;
				case StreamTokenizer.TT_EOL :
					fieldCount = 0; oligoNum += 1;
					// Example: the 20000th end of line makes oligoNum 20000, which equals bufSize,
					// so the arrays grow to 40000 and the existing rows are copied before row
					// 20000 is written.
					if (bufSize <= oligoNum) { // Resizing the buffer!
						bufSize += bufSize;
						int[]   newLen = new int[bufSize];
						int[]   newTm    = new int[bufSize];
						int[][] newScores = new int[numscores][bufSize];
						System.arraycopy(intLen, 0, newLen, 0, intLen.length);
						System.arraycopy(intTm, 0, newTm,  0, intTm.length);
						for (int j=0; j<numscores; j++) {
							System.arraycopy(intScores[j], 0, newScores[j], 0, intScores[j].length);
						}
						intLen = newLen; newLen = null;
						intTm  = newTm;  newTm = null;
						intScores   = newScores; newScores = null;
					}
					break;
				case StreamTokenizer.TT_WORD :
					String wd = strtok.sval;
					// An entry keyword closes the current entry, if it has a name, using rows 0 to
					// oligoNum-1, then reads the next entry's key from the rest of the line.
					if (("Sequence".equals(wd)) || ("Entry".equals(wd)) || ("End".equals(wd))) {
						if (! "".equals(curSeq.seqName)) {
							result.add(combSeqSet(curSeq,intLen,intTm,intScores,oligoNum));
							curSeq.seqName = ""; curSeq.seqStr = ""; curSeq.seqAnn = "";
						}
						loadedSeq = result.size();
						fireChangeEvent();
						String s=reader.readLine();
						// At end of file there is no next entry, so the fields are cleared and
						// nothing more is added.
						if (s==null) {
							curSeq.seqName = ""; curSeq.seqStr = ""; curSeq.seqAnn = "";
						} else {
							s = s.trim();
							if (s.indexOf(">") == 0) {s=s.substring(1);}
							if (!dataEmbedded) {
								// The FASTA map is built once, at the first entry, and the key
								// form (CRC32 or plain) is chosen by that entry's prefix for the
								// whole file; the collection total then becomes the map size.
								if (firstSeq) {
									if (s.startsWith("CRC32ENCODED")) {
										fastamap=fastaReader.parseFastaSeqsToCRC32Map(fastaList,query.fastaFile);
									} else {
										fastamap=fastaReader.parseFastaSeqsToMap(fastaList,query.fastaFile);
									}
									firstSeq = false;
									result.setTotalNumber(fastamap.size());
								}
								// The prefix is removed so the key matches the map built above.
								if (s.startsWith("CRC32ENCODED")) {s=s.substring("CRC32ENCODED".length());}
								curSeq.seqName   = safeGetName(s, fastamap);
								curSeq.seqStr    = safeGetSeq(s, fastamap);
								curSeq.seqAnn    = "";
							} else {
								// For embedded data the key itself is the name, and the sequence
								// is filled later from a "Seq" line.
								curSeq.seqName   = s;
								curSeq.seqStr    = "";
								curSeq.seqAnn    = "";
							}
						}
						// fieldCount is reset by the end-of-line token, but the row index must be
						// reset here because this line's end was consumed by readLine.
						oligoNum = 0;
					} else if (("Seq".equals(wd))) {
						// "Seq" and "Ann" take the rest of their line, trimmed, as the entry's
						// sequence or annotation.
						String gg = reader.readLine();
						curSeq.seqStr = gg.trim();
					} else if (("Ann".equals(wd))) {
						String gg = reader.readLine();
						curSeq.seqAnn = gg.trim();
					}
					break;
				case StreamTokenizer.TT_NUMBER:
					switch (fieldCount) {
					case 0: intLen[oligoNum] =     (int) strtok.nval; break;
					// Tm is stored in tenths, so 72.35 becomes 723; scores fill parameter column
					// fieldCount-2 and are truncated to int.
					case 1: intTm[oligoNum] = (int) (strtok.nval*10.0); break;
					default: intScores[fieldCount-2][oligoNum] = (int) strtok.nval; break;
					}
					fieldCount += 1;
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			// On any failure the query gets status 6 and both query and project are notified
			// before the exception is rethrown; the finally block still closes the reader.
			query.status = 6;
			query.fireChangeEvent();
			project.fireChangeEvent();
			throw e;

		} finally {
			if (in != null) in.close();
		}

		// FASTA reader warnings are appended only when the header produced comments.
		if ((query.comments.length() > 0) && (fastaReader.warnings.length() > 0)) {
			query.comments += "\n\nWARNINGS:\n\n" + fastaReader.warnings;
		}

		loadedSeq = result.size();
		fireChangeEvent();
		query.fireChangeEvent();
		project.fireChangeEvent();
		return(project);
	}

	/**
	 * Maps each entry key after the header, taken from the text after '>' on a "Sequence" line
	 * with any CRC32ENCODED prefix removed, to the byte offset where that line starts. lastLong is
	 * updated after every line, so it always holds the start of the line being read; if the header
	 * ends at byte 500 and the next line is "Sequence\t>abc", the map gets abc -> 500.
	 */
	private  HashMap indexFile(File owzFile) throws Exception {
		HashMap result = new HashMap();
		RandomAccessFile raIn = new RandomAccessFile(owzFile, "r");
		boolean headerDone = false;
		long lastLong = 0;
		while (true) {
			String line = raIn.readLine();
			if (line == null) {
				break;
			}
			if (! headerDone) {
				if (line.startsWith("//")) {
					headerDone = true;
				}
			} else {
				if (line.startsWith("Sequence")) {
					int i = line.indexOf(">");
					if (i > -1) {
						String s = line.substring(i + 1);
						if (s.startsWith("CRC32ENCODED")) {
							s = s.substring("CRC32ENCODED".length());
						}
						result.put(s, new Long(lastLong));
					}
				}
			}
			lastLong = raIn.getFilePointer();
		}
		raIn.close();
		return result;
	}

	private double[] parseWeights(String line) {
		// The first field is the keyword and is dropped, so "Weights\t1\t0.5" gives [1.0, 0.5],
		// with unparsable values becoming 0.
		String ws[] = ToolBox.explode(line, "\t", 0);
		double result[] = new double[ws.length - 1];
		for (int i = 1; i < ws.length; i++) {
			result[i - 1] = safeStrToDouble(ws[i]);
		}
		return result;
	}

	/**
	 * Import project from OWP file.
	 */

	public OwzProject readProject(File owpFile, OwzProject project) throws Exception {
		if (project == null) {
			project = new OwzProject(new OwzQuery());
		}
		OwzQuery query = project.getQuery();
		boolean headerDone = false;
		int linenum = 0;
		String line=null, owzFileStr="", annFileStr="", annColFileStr="", titleStr="";
		String colSchemeName="";
		ArrayList colSchemeLines = new ArrayList();
		boolean readColScheme = false;
		BufferedReader reader = null;

		try {
			// Works on a copy, so the shared DEFWEIGHTS array is never handed on to the WeightSet
			// below.
			double defWeights[] = DEFWEIGHTS.clone();
			SeqSet curSeqSet = null;

			reader  = new BufferedReader(new FileReader(owpFile));
			while ((line = reader.readLine()) != null) {
				linenum++;
				if (! headerDone) {
					// Check for Owp file format
					if (linenum == 1 & (!line.startsWith("Owp"))) {
						throw new Exception("The file does not start with the OligoWiz project file keyword:"+ "Owp");
					}
					// Parse file
					if (line.startsWith("OwzFile")) {
						owzFileStr  = ToolBox.explode(line, "\t",2)[1];
					} else if (line.startsWith("PrjTitle")) {
						titleStr = ToolBox.explode(line, "\t", 2)[1];
					} else if (line.startsWith("AnnFile")) {
						annFileStr   = ToolBox.explode(line, "\t", 2)[1];
					} else if (line.startsWith("ColSchemeName")) {
						// ColSchemeName starts collecting lines and DefaultColor ends the block,
						// both included. Lines in between are collected unless they match one of
						// the keywords tested earlier in this chain, so ScoreCols, Weights and
						// "//" lines inside the block are collected rather than handled.
						colSchemeName = ToolBox.explode(line,"\t",2)[1];
						colSchemeLines.add(line);
						readColScheme = true;
					} else if (line.startsWith("DefaultColor")) {
						colSchemeLines.add(line);
						readColScheme = false;
					} else if (readColScheme) {
						colSchemeLines.add(line);
					} else if (line.startsWith("ScoreCols")) {
						String[] tokens = ToolBox.explode(line,"\t",1);
						// One colour per field after the keyword, with black given as the fallback
						// for a field that cannot be parsed.
						Color[] scoreCols = new Color[tokens.length-1];
						for (int i=1;i<tokens.length;i++) {
							Color c=ToolBox.globalToolBox.strToColor(tokens[i],",",Color.black);
							scoreCols[i-1]=c;
						}
						project.setScoreColors(scoreCols);
					} else if (line.startsWith("Weights")) {
						defWeights=parseWeights(line);
					}

					// Read sequence data
					else if (line.startsWith("//")) {
						headerDone = true;
						// Fatal import errors handled by exception.
						project.setTitle(titleStr);
						project.fireChangeEvent();
						query.owzFile=new File(owpFile.getParentFile(),owzFileStr);
						// The return value is not needed because doReadOwzFile fills and returns
						// the project it is given.
						doReadOwzFile(query.owzFile,project,defWeights);
						if (project.getSeqSetCollection().size()  == 0) {
							throw new Exception ("Failed to read any sequence or oligo score data from the oligoWiz data file:"+query.owzFile);
						}
						project.setLoadingStatus(OwzProject.LOADINGPROJECT);
						project.setOwpFile(owpFile);
						if (! "".equals(annFileStr)) {
							project.setAnnFile(new File(owpFile.getParentFile(),annFileStr));
						}

						// Two or fewer lines means only the name and default-colour lines, so an
						// existing scheme is looked up by name; a longer block is imported as a
						// full scheme definition.
						if (colSchemeLines.size()<=2) {
							// old style
							project.setColScheme(AnnColSchemeManager.getGlobalManager().getByName(colSchemeName));
						} else {
							// import
							project.setColScheme(AnnColSchemeManager.getGlobalManager().importAndMerge(colSchemeLines));
						}
						project.fireChangeEvent();
						
						// Read annotation data
						if (! "".equals(annFileStr)) {
							project.setAnnFile(new File(owpFile.getParentFile(),annFileStr));
							// readAnnotations rethrows on failure, so errors reach the catch below
							// as exceptions; the status check covers the returned result.
							AnnStatus status = readAnnotations(project.getAnnFile(), project);
							if (! status.ok) {
								throw new Exception("Error processing the sequence annotation file:" + annFileStr + "\n" +"Error-msg:" + status.errmsg);
							}
						}
						// Start setting global weights project-wise
						curSeqSet = (SeqSet) query.getSeqSetCollection().get(0);
						WeightSet ws = curSeqSet.getScoreWeights();
						ws.setWeights(defWeights);
					}
				} else {
					// Parsing of selections and comments
					if (line.startsWith(">")) {
						String s = line.substring(1);
						// Selection blocks for CRC32-coded names are not looked up by name, so
						// their lines are skipped.
						if (line.indexOf("CRC32ENCODED") ==  -1) {
							curSeqSet = project.getSeqSetCollection().getSeqSetByName(s);
						} else {
							curSeqSet = null;
						}
					} else 	if (curSeqSet == null) {
						// No current sequence: skip the line
					} else if (line.startsWith("Oligos")) {
						// The first position is added with the flag true and each further one with
						// false; a line without a value is skipped, and malformed numbers become
						// 0.
						String[] os = ToolBox.explode(line, "\t", 0);
						if (os.length <2) {continue;}
						int op = safeStrToInt(os[1]);
						curSeqSet.addNewSelectedOligo(true,op);
						for (int i = 2; i < os.length; i++) {
							curSeqSet.addNewSelectedOligo(false,safeStrToInt(os[i]));
						}
					} else  if (line.startsWith("Export")) {
						// "No" appearing anywhere in the line excludes the SeqSet from export.
						if (line.indexOf("No") != -1) {
							curSeqSet.includeInExport = false;
						}
					}

				}
			}
		} catch (Exception e) {
			// Every failure is rewrapped with the line number reached, keeping only the original
			// message.
			throw new Exception("Error while reading the OligoWiz project\n"
				+"File: "+this.filename+"\n"
				+"Line:"+linenum+"\nError message:"+e.getMessage());
		} finally {
			if (reader != null) reader.close();
		}

		project.setLoadingStatus(OwzProject.LOADINGFINISHED);
		project.clearModified();
		project.fireChangeEvent();
		return project;
	}

	/**
	 * Import sequence annotations from fasta file.
	 */

	public AnnStatus readAnnotations(File annFile, OwzProject curProject) throws Exception {
		AnnStatus result = new AnnStatus();
		SimpleFastaReader fastaReader = new SimpleFastaReader(1);

		try {
			// Annotations are matched to SeqSets by exact name and applied only when their length
			// equals the sequence length.
			HashMap annMap = fastaReader.parseFastaFileToMap(annFile);
			result.totRead = annMap.size();

			// An empty or unreadable file fails the whole call, with ok false and errmsg set
			// before the rethrow.
			if ( annMap.size() == 0) {
				throw new Exception("The file contains no useable information");
			}
			Iterator i = curProject.getSeqSetCollection().iterator();
			while (i.hasNext()) {
				SeqSet  ss = (SeqSet) i.next();
				String  id = ss.getSeqName();
				Object  o  = annMap.get(id);

				if (o == null) {
					result.notFound += 1;
				} else {
					String ann = ((SimpleFastaSeq) o).getSeq();
					if (ann.length() != ss.getSeq().length()) {
						result.lenMis += 1;
					} else {
						SeqSetManager.globalSSM.addAnn(ss, ann);
						result.success +=1;
					}
				}
			}
			result.ok = true;
		} catch (Exception ex) {
			result.ok = false;
			result.errmsg = ex.getMessage();
			throw ex;
		}
		return result;
	}


}
