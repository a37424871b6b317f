package torrolio;

import java.util.zip.CRC32;

/**
 * One FASTA record: the name, the sequence and the notes after the name.
 */
public class SimpleFastaSeq {
	public String desc;
	protected String seq;
	protected String notes;

	public SimpleFastaSeq(String desc, String seq, String notes) {
		this.desc = desc;
		this.seq = seq;
		this.notes = notes;
	}

	public String getDescription() {
		return desc;
	}

	public String getSeq() {
		return seq;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * CRC32 of the sequence; its hex form is the key of CRC32ENCODED entry names.
	 */
	public long getCRC32() {
		CRC32 crc = new CRC32();
		// Hashes the platform-charset bytes; a file's CRC32ENCODED key only matches when it was
		// made from the same bytes.
		crc.update(seq.getBytes());
		return crc.getValue();
	}
}
