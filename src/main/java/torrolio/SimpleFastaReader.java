/*
 * Reads FASTA files into a list of SimpleFastaSeq records and indexes them by description or by
 * the hex CRC32 of each sequence. parseFastaFile reads the file and passes each finished record to
 * addSeq, which drops records shorter than minLen. The two map builders then walk that list.
 * Dropped or repeated records add lines to one warnings string that keeps growing for the life of
 * the reader.
 */
package torrolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SimpleFastaReader implements Debug {
  public String warnings="";
  /**
   * Stays 1 unless the constructor gets a positive value, so an empty sequence is always dropped
   * as too short.
   */
  private int minLen=1;

  public SimpleFastaReader(int minLen) {
    if (minLen>0) this.minLen=minLen;
  }

  public String getWarnings() {
    return warnings;
  }
  
  private void addWarning(String s) {
    if (warnings.length()>0) warnings+="\n";
    warnings+=s;
  }
  
  public HashMap parseFastaFileToCRC32Map(File fastaFile) throws Exception {
    java.util.ArrayList lst=parseFastaFile(fastaFile);
    return parseFastaSeqsToCRC32Map(lst,fastaFile);
  }
  
  /**
   * Keys are the CRC32 in lowercase hex with no leading zeros. A repeated key is reported on
   * stderr and in warnings, and put still runs for it.
   */
  public HashMap parseFastaSeqsToCRC32Map(java.util.ArrayList lst,File fastaFile) throws Exception {
    HashMap result=new HashMap();
    Iterator it=lst.iterator();
    while (it.hasNext()) {
      SimpleFastaSeq fs=(SimpleFastaSeq)it.next();
      String s=Long.toHexString(fs.getCRC32());
      if (result.containsKey(s)) {
        System.err.println("WARNING: Duplicate gene: '"+fs.desc+"' CRC32:"+s+" in FASTA file: '"+fastaFile+"'");
        SimpleFastaSeq oldFs=(SimpleFastaSeq)result.get(s);
        addWarning("Removed: "+fs.desc+" [identical to "+oldFs.desc+"]");
      } 
      result.put(s,fs);
    }
    return result;
  }

  public java.util.HashMap parseFastaFileToMap(File fastaFile) throws Exception {
    java.util.ArrayList lst=parseFastaFile(fastaFile);
    return parseFastaSeqsToMap(lst,fastaFile);
  }
  
  /**
   * Unlike the CRC32 map, a repeated description aborts with an exception rather than a warning.
   */
  public HashMap parseFastaSeqsToMap(ArrayList lst,File fastaFile) throws Exception {
    HashMap result=new HashMap();
    Iterator it=lst.iterator();
    while (it.hasNext()) {
      SimpleFastaSeq fs=(SimpleFastaSeq)it.next();
      String s=fs.getDescription();
      if (result.containsKey(s)) {
        throw new Exception("Duplicate gene name: '"+s+"' in FASTA file: '"+fastaFile+"'");
      } else {
      	result.put(fs.getDescription(),fs);
      }
    }
    return result;    
  }
  
  private void addSeq(String desc, String seq,String notes,ArrayList lst) {
    // desc is null for any lines read before the first header, so those lines are discarded.
    if (desc==null) return;
    if (seq.length()>=minLen) {
      lst.add(new SimpleFastaSeq(desc,seq,notes));
    } else {
      addWarning("Removed: "+desc+" [too short]");
    }
  }
  
  public java.util.ArrayList parseFastaFile(File fastaFile) throws Exception {
    java.util.ArrayList result=new java.util.ArrayList();
    try (BufferedReader reader=new BufferedReader(new FileReader(fastaFile))) {
      String line=null;
      String seq="";
      String desc=null;
      String notes="";
      while ((line=reader.readLine())!=null)  {
        // A header closes the previous record. For example, '>gene1 heat shock' gives desc 'gene1'
        // and notes 'heat shock', while '>gene1' gives empty notes.
        if (line.indexOf(">")==0) {
          addSeq(desc,seq,notes,result);          
          desc=line.substring(1);//desc contains everything after ">" (including notes and space)
          if (line.indexOf(" ")!=-1) {
            desc=desc.substring(0,desc.indexOf(" ")); 
            notes=line.substring(line.indexOf(" ")+1);
          } else {
            notes="";
          }
          seq="";
        } else { //adding 'fasta'-lines to seq
          seq+=line.trim();
        }
      }
      // Flushes the last record, since no later header closes it.
      addSeq(desc,seq,notes,result);      
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    return result;
  }
  
}
