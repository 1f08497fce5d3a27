/*
 * Colours Python source in an SWT StyledText in two ways. hightlight walks a widget's whole text
 * once and sets style ranges, while lineGetStyle answers per-line style requests when registered
 * as a LineStyleListener. hightlight splits the text into lines and colours comment lines and
 * triple-quoted blocks whole; on other lines it pulls words and quoted strings from getNextToken,
 * colouring keywords and every closed string. lineGetStyle instead matches keywordsPattern by
 * regex and scans quotes and '#' itself. Both paths share the four colour fields, which the
 * constructor fills with defaults and the setters replace.
 */
package fr.zalvonex.pycatshoo.systemdesigner.ui.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * A very simple {@link LineStyleListener} for Python syntax highlighting.
 * It does not handle strings spread over multiple lines.
 */
public class PythonSyntaxHighlighter implements LineStyleListener {

	/**
	 * A half-open span [start, end) of one line, with the spanned text in content; end is one past
	 * the last character.
	 */
	class Token {
		public int type;
		public int start;
		public int end;		
		public String content;		
	}

	/**
	 * Keyword colour; backColor stays null unless set, which leaves the widget's own background.
	 */
	Color foreColor = null;
	Color backColor = null;
	Color commentColor = null;
	Color stringColor = null;

	// array of Python keywords
	public static String[] keywords = new String[] {
		    "False", "True", "None", "await", "async", "nonlocal", "and", "del", "from",
		    "not", "while", "as", "elif", "global", "or", "with", "assert", "else",
		    "if", "pass", "yield", "break", "except", "import", "print",
		    "class", "exec", "in", "raise",
		    "continue", "finally", "is", "return",
		    "def", "for", "lambda", "try"
		};

	// matches any of the keywords as a whole word
	public static Pattern keywordsPattern = Pattern.compile("\\b(?:"+String.join("|", keywords)+")\\b");


	/*
	 * Verify if the token is a keyword
	 */
	public static boolean isKeyWord(String token) {
		// Exact, case-sensitive comparison against the array, so "true" or "IF" is not a keyword.
		for (String s : keywords) {
			if(s.equals(token))
				return true;
		}
		return false;
	}


	/**
	 * Display.getCurrent() returns null off a UI thread, so the constructor must run on the thread
	 * that owns the display.
	 */
	public PythonSyntaxHighlighter() {
		// force default colors
		foreColor = Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE);
		stringColor = Display.getCurrent().getSystemColor(
				SWT.COLOR_RED);
		backColor = null;
		commentColor= Display.getCurrent().getSystemColor(
				SWT.COLOR_GREEN);
	}

	
	public void setKeyword(Color color) {
		this.foreColor = color;
	}
	

	public void setCommentColor(Color color) {
		this.commentColor = color;
	}
	

	public void setBackColor(Color color) {
		this.backColor = color;
	}

	
	public void hightlight(StyledText text) {		
		String content = text.getText();
		// Each line advances the running offset cnt by its length plus one for the removed
		// newline; a '\r' before the newline stays inside the line, so offsets still line up.
		String[] lines = content.split("\n");
		int cnt = 0;
		boolean largeComment = false;
		for (String line : lines) {	
			// A line starting with ''' flips the block state unless it also holds the closing ''',
			// and the whole line is coloured.
			if(line.trim().startsWith("'''")) {
				// Searching from index 3 finds a closing ''' on the same line: '''doc''' is
				// coloured but leaves the block state unchanged, while a lone ''' opens or closes
				// a block.
				if(line.trim().indexOf("'''", 3) < 0)
					largeComment = ! largeComment;
				StyleRange range = new StyleRange(cnt, line.length(), commentColor, null);
				text.setStyleRange(range);
				cnt += line.length() + 1;
				continue;				
			} else if (largeComment) {
				StyleRange range = new StyleRange(cnt, line.length(), commentColor, null);
				text.setStyleRange(range);
				cnt += line.length() + 1;
				continue;				
			} else if(line.trim().startsWith("#")) {
				StyleRange range = new StyleRange(cnt, line.length(), commentColor, null);
				text.setStyleRange(range);
				cnt += line.length() + 1;
				continue;								
			}
			Token token = null;
			int offset = -1;
			// Offset -1 starts the scan at column 0; each later call resumes at the previous
			// token's end.
			do {
				token = getNextToken(line, offset);
				if(token != null) {
					// For the line if "a", the first token is the word "if" (start 0, end 2),
					// coloured at cnt+0 with length 2; the next is the string "a" (start 3, end
					// 6), coloured at cnt+3 with length 3.
					if(token.type == 1 && isKeyWord(token.content)) {
						// set the text style
						StyleRange range = new StyleRange(cnt + token.start, token.end - token.start, foreColor, backColor);
						text.setStyleRange(range); 
					}
					if(token.type == 2 || token.type == 3) {
						// set the text style
						StyleRange range = new StyleRange(cnt + token.start, token.end - token.start, stringColor, backColor);
						text.setStyleRange(range); 
					}
					// For a word, end is the first non-letter, which the next call re-examines, so
					// in if"a" the quote right after the word still starts a string.
					offset = token.end;
				}								
			} while(token != null);
			cnt += line.length() + 1;
		}
	}


	private boolean isAlphabetic(char c) {
		return Character.isAlphabetic(c);
	}

	/*
	 * type: 1 if token is a word - 2 if token is a double-quoted string - 3 if token is a single-quoted string
	 */
	private Token getNextToken(String line, int offset) {
		boolean record = false;
		Token t = null;

		for(int i = Math.max(offset, 0); i < line.length(); i++) {
			char c = line.charAt(i);
			// A backslash skips the following character, so an escaped quote neither opens nor
			// closes a string.
			if(c == '\\')
				i++;
			else if(! record){
				// Character.isAlphabetic is false for digits and '_', so my_var yields the words
				// my and var separately.
				if(isAlphabetic(c)) {
					record = true;
					t = new Token();
					t.start = i;
					t.type = 1;
				} else if(c == '"') {
					record = true;
					t = new Token();
					t.start = i;
					t.type = 2;
				} else if(c == '\'') {
					record = true;
					t = new Token();
					t.start = i;
					t.type = 3;
				}
			} else {
				if(t.type == 1 && ! isAlphabetic(c)) {
					t.end = i;		
					t.content = line.substring(t.start, t.end);
					return t;
				} else if(t.type == 2 && c == '"') {
					t.end = i + 1;		
					t.content = line.substring(t.start, t.end);
					return t;					
				} else if(t.type == 3 && c == '\'') {
					t.end = i + 1;		
					t.content = line.substring(t.start, t.end);
					return t;					
				}						
			}
		}
		// A word may run to the end of the line, but an unclosed string yields no token, so the
		// rest of that line gets no string colour.
		if(record && t.type == 1) {
			t.end = line.length();
			t.content = line.substring(t.start, t.end);
			return t;							
		}
		return null;
	}


	// Applies coloring for a line of code
	@Override
	public void lineGetStyle(LineStyleEvent event) {
		List<StyleRange> styles = new ArrayList<StyleRange>();

		// Using Regex to find the keywords.
		Matcher m = keywordsPattern.matcher(event.lineText);
		while(m.find()) {
			int start = m.start();
			// Every range is shifted by event.lineOffset because the widget expects positions in
			// the whole document, not in the line.
			styles.add(new StyleRange(event.lineOffset + start, m.end()-start, foreColor, null));
		}

		// strings
		char sc = '\0';
		int sstart = -1;
		for (int i = 0; i < event.lineText.length(); i++) {
			final char c = event.lineText.charAt(i);
			// sc holds the open quote character ('\0' when none); a string closes only on the same
			// character, so "it's" is one string.
			if(sc != '\0') {
				if(sc == c) {
					styles.add(new StyleRange(event.lineOffset + sstart, i + 1 - sstart, stringColor, null));
					sc = '\0';
				}
			} else if(c=='\'' || c=='"') {
				sc = c;
				sstart = i;
			} else if(c=='#') { // comments
				// A '#' outside a string colours from there to the end of the line, and the loop
				// continues past it.
				styles.add(new StyleRange(event.lineOffset + i, event.lineText.length() - i, commentColor, null));
			}
		}

		// save calculated styles	
		event.styles = styles.toArray(new StyleRange[0]);
	}

}
