package fr.zalvonex.pycatshoo.util;

/** Ancillary tools for text formatting (indentation, line counter, ...).
 *
 */
public class Formatter {

  /** text buffer. */
  private StringBuffer buf = new StringBuffer();

  /** number of the current line. */
  private int lineNr = 1;

  /** boolean to show the number of the line. */
  private boolean showLineNumbers = false;

  /** beginOfline: define if we begin the line (show the line number, if needed).
   * */
  private boolean beginOfLine = true;
  
  /** number of spaces for indentation. */
  private int nrSpaces = 4;
  
  /** Define number of spaces for indentation.
   * 
   * @param nrSpaces number of spaces (one level of indentation)
   */
  public void setIndentNrSpaces(int nrSpaces) {
    this.nrSpaces = nrSpaces;
  }

  /** Reset text buffer, line counter.
   */
  public void reset() {
    // Line-number display and indent width are kept.
    buf = new StringBuffer();
    lineNr = 1;
    beginOfLine = true;
  }
  

  /** Define the display mode (show line numbers or not).
   * 
   * @param value to show or not line numbers
   */
  public void showLineNumbers(boolean value) {
    this.showLineNumbers = value;
  }

  /** Return the text buffer content.
   * 
   * @return current buffer content
   */
  public String getText() {
    return buf.toString();
  }
  
  /** Add a carriage return character to the buffer and go to next line.
   */
  public void writeln() {
    // The counter moves after the write, so a number prefix on an empty line shows that line's
    // number.
    write("\n", 0);
    lineNr++;
    beginOfLine = true;
  }

  /** Add a string to the text buffer (without indentation and carriage return - to be associated with writeln).
   * 
   * @param line : line to write (without indentation and new line)
   */

  public void write(String line) {
    write(line, 0);
  }


  /** Add a string to the text buffer (without carriage return - to be associated with writeln).
   * 
   * <p>The method add the string builded from the given parameters
   * (line and indentLevel).</p>
   * 
   * @param line : line to write (without indentation and new line)
   * @param indentLevel : indentation level
   */

  public void write(final String line, final int indentLevel) {
    // The prefix is written once per line, and later writes on the same line append directly.
    if (beginOfLine && this.showLineNumbers) {
      buf.append(lineNr + ": ");
    }
    beginOfLine = false;
    
    // Indent is level × nrSpaces spaces: level 2 with the default 4 gives 8. Zero or negative
    // gives none.
    for (int i = 0; i < indentLevel * nrSpaces; i++) {
      buf.append(" ");
    }

    buf.append(line);
  }


  /** Write substring with carriage return (convenient for no-particular operation).
   * 
   * <p>A carriage return is automatically added to the string and line number is updated.</p>
   * 
   * @param line : line to write (without indentation and new line)
   */
  public void writeln(final String line) {
    writeln(line, 0);
  }

  /** Write substring with carriage return (convenient for no-particular operation).
   * <p>
   * The method add the string builded from the given parameters
   * (line and indentLevel).
   * A carriage return is automatically added to the string and line number is updated.</p>
   * 
   * @param line
   *          line to write (without indentation and new line)
   * @param indentLevel
   *          indentation level
   */
  public void writeln(final String line, final int indentLevel) {
    // "\n" inside line is not counted, and only writeln advances lineNr.
    write(line, indentLevel);
    writeln();
  }

}
