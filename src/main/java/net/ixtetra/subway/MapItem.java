package net.ixtetra.subway;

import android.os.Parcel;
import android.os.Parcelable;

// Dedicated to the search database
public final class MapItem implements Parcelable, Comparable<MapItem> {

	/**
	 * Precomposed syllables hold 19 initials x 21 medials x 28 finals, so 0xAC00 + initial*588 +
	 * medial*28 + final gives any syllable.
	 */
	private static final int EUCKR_MIN = 0xAC00;
	private static final int EUCKR_MAX = 0xD7A3;
		//Range of precomposed Hangul syllables
	
	private static final int CONSONANT_MIN = 0x3131;
	private static final int CONSONANT_MAX = 0x314E;
		//In fact, 0x3131-0x314E contains some non-initial consonants.
		//Consonants excluded: 
		//ㅥ(3165), ㅦ(3166), ㅧ(3167), ㅨ(3168), ㅩ(3169), ㅪ(316A), 
		//ㅫ(316B), ㅬ(316C), ㅭ(316D), ㅮ(316E), ㅯ(316F), ㅰ(3170),
		//ㅱ(3171), ㅲ(3172), ㅳ(3173), ㅴ(3174), ㅵ(3175), ㅶ(3176),
		//ㅷ(3177), ㅸ(3178), ㅹ(3179)
	
	private static final int[] CONSONANT_TO_INDEX = {
		0, 1, -1, 2, -1, -1, 3, 4, 5, -1,
		-1, -1, -1, -1, -1, -1, 6, 7, 8, -1,
		9, 10, 11, 12, 13, 14, 15, 16, 17, 18
	};
		//-1 marks consonants that cannot start a syllable
	
	
	private static final int EUCKR_DIVIDE = 21 * 28; //21(medial) * 28(final)
	
	
	
	public boolean isSameConsonant(String pattern) {
		//Matches the start of lname, or the part after '(', by initial consonant
		if(pattern == null || pattern.length() == 0) return false;
		if(pattern.length() > lname.length()) return false;		
		
		final int openindex = lname.indexOf('(');
		boolean matchAP = false;
			
		// Pass 0 compares from the start of lname; pass 1 compares from the character after the
		// first '('.
		for(int startindex = 0; startindex < 2; startindex++) {
			int i;
			for(i = 0; i < pattern.length(); i++) {
				int pname; //Pattern
				int lchar = lname.charAt(i+startindex*(openindex+1));
				
				// Non-syllable characters in lname must equal the pattern character, ignoring
				// case.
				if(lchar < EUCKR_MIN || lchar > EUCKR_MAX) {
					pname = pattern.charAt(i);
					pname = Character.toLowerCase(pname);
					lchar = Character.toLowerCase(lchar);
					
					if(pname == lchar) continue;
					else {
						break;
					}
				}
				
				
				pname = pattern.charAt(i);
						
				if(pname >= CONSONANT_MIN && pname <= CONSONANT_MAX) {
					// Non-initial consonants map to -1, which never equals an initial index of 0
					// to 18, so they never match.
					pname = CONSONANT_TO_INDEX[pname - CONSONANT_MIN];
					// Initial consonant index of the syllable, for example (0xB098 - 0xAC00) / 588
					// = 2.
					lchar = (lchar - EUCKR_MIN) / EUCKR_DIVIDE;
					if(lchar != pname) {
						break;
					}
				}
				else {
					if(pname != lchar) {
						break;
					}
				}
				
			}
			
			if(i != pattern.length()) {
				if(openindex > 0) continue; //Check after parenthesis
				else return false;
			}
			else {
				if(startindex > 0) matchAP = true;
				// Saved for compareTo, so sort order follows the most recent isSameConsonant call
				// on this item.
				matchAfterParenthesis = matchAP;
				return true;
			}
		}
		
		return false;
	}
	
	
	
	private boolean matchAfterParenthesis = false;
	
	public String locale;
	public String lname;
	public String name;
	public String lines;
	public int x;
	public int y;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
		// Field order here is the order a reader must use; locale and the match flag are not
		// written.
		dest.writeString(name);
		dest.writeString(lines);
		dest.writeString(lname);
	}

	public static final Parcelable.Creator<MapItem> CREATOR = new Parcelable.Creator<MapItem>() {
		@Override
		public MapItem createFromParcel(Parcel in) {
			MapItem item = new MapItem();
			item.x = in.readInt();
			item.y = in.readInt();
			item.name = in.readString();
			item.lines = in.readString();
			item.lname = in.readString();
			return item;
		}

		@Override
		public MapItem[] newArray(int size) {
			return new MapItem[size];
		}
	};

	@Override
	public int compareTo(MapItem another) {
		// Matches at the start of lname sort before matches after '('; each group sorts by lname.
		if(matchAfterParenthesis == another.matchAfterParenthesis) {
			return lname.compareTo(another.lname);
		}
		return matchAfterParenthesis ? 1 : -1;
	}

	
}
