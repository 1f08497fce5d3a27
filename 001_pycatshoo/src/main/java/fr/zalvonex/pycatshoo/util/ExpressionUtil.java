package fr.zalvonex.pycatshoo.util;

public class ExpressionUtil {

  /** Operators allowed in Boolean expressions. */
  public static String[] ops = new String[] {"=", "<", ">", "<=", ">=", "!="};
  
  /** Return operator in the expression (if exists, null else).
   * 
   * @param expr given expression
   * @return operator
   */
  public static String getOperator(String expr) {
    // The earliest operator wins, and at the same index the longer one wins. "a.b<=1" gives "<=",
    // and "a.b!=1" gives "!=" because it starts before "=".
    String ret = null;
    int pos = -1;
    
    for (String op : ops) {
      int index = expr.indexOf(op);
      // ret is set whenever pos != -1, so ret.length() is only read after a match.
      if (index >=0 && (pos == -1 || index < pos || (index == pos && op.length() > ret.length()))) {
        pos = index;
        ret = op;
      }
    }
    
    return ret;
  }

  /** Split an expression "ComponentName.State" in String array {'ComponentName', 'State'}.
   * 
   * @param expr given expression
   * @return string array with the two parts of expression
   */
  public static String[] splitExpr(String expr) {
    // The last dot splits, so "a.b.State" gives {"a.b", "State"}. Without a dot a one-element
    // array is returned.
    int index = expr.lastIndexOf('.');

    String[] ret = null;
    if (index >= 0) {
      ret = new String[] {expr.substring(0, index), expr.substring(index + 1)};
    } else {
      ret = new String[] {expr};
    }

    return ret;
  }

  /** Split an expression "component.port" or "component.port <operator> value"
   * into an String array {'target', 'port', 'cond', 'value'}.
   * 
   * @param expr given expression
   * @param bFT true for fault tree process
   * @return string array with the parts of expression (null if the expression can't be split)
   */
  public static String[] splitExpr(String expr, boolean bFT) {
    // on enleve le nom du comp du FT
    expr = expr.substring(expr.indexOf('#') + 1);

    // classical marker : ComponentName.port <op> value (with internal port or
    // state)
    String op = getOperator(expr);

    if (op != null) {
      int index2 = expr.indexOf(op);
      // Only dots before the operator count, so "c.p = 1.5" splits at "c." and keeps "1.5" whole.
      int index = expr.lastIndexOf('.', index2);
      
      if (index >=0 && index2 >= 0 && index2 > index) {        
        String cName = expr.substring(0, index);
        String port = expr.substring(index+1, index2).trim();
        String value = expr.substring(index2 + op.length()).trim();
          
        // The fault-tree value is tested for "1" before "0", so "10" maps to "True".
        return new String[] {cName, port, op, (bFT ? (value.contains("1") ? "True" : (value.contains("0") ? "False" : value)) : value)};
      }
    } else {
      // simplified syntax component_name.port_name
      int index = expr.lastIndexOf('.');
      if (index >= 0) {
        return new String[] {expr.substring(0, index), expr.substring(index + 1).trim()};
      }
    }
    return null;
  }
    
  /** Build the expression from the String array {'target', 'port', 'cond', 'value'}.
   * 
   * @param sexpr expression as string array
   * @param bFT true for FT converter
   * @return string expression
   */
  public static String buildExpr(String[] sexpr, boolean bFT) {
    // Inverse of splitExpr, written without spaces around the operator. A fault-tree value without
    // "True" becomes "0", and fewer than two parts give "".
    return sexpr.length >= 2 ? sexpr[0] + "." + sexpr[1] + (sexpr.length == 4 ? sexpr[2] + (bFT ? (sexpr[3].contains("True") ? "1" : "0") : sexpr[3]) : "") : "";
  }
  
  /** Replace oldCompName by newCompName in the expression expr (algebraic part of BDE is managed in bFT case).
   * The modification is realised only if the component is the first one in the expression.
   * 
   * @param expr given expression
   * @param oldCompName component previous name
   * @param newCompName new component name
   * @param bFT boolean for Fault tree expression management (component names are behind ":#")
   * @return modified expression (null if no modification)
   */
  public static String updateExpr(String expr, String oldCompName, String newCompName, boolean bFT) {
    
    // If ":#" is absent, indexOf returns -1, which the next indexOf treats as 0, so the whole
    // expression is searched.
    int indexStart = bFT ? expr.indexOf(":#") : 0;
    int index= expr.indexOf(oldCompName, indexStart);
    // Only the first occurrence is tested. A match that is the prefix of a longer name fails the
    // '.' test and returns null.
    if (index >= 0 && index + oldCompName.length() < expr.length() && expr.charAt(index + oldCompName.length()) == '.') {
      return expr.substring(0, index) + newCompName + expr.substring(index+oldCompName.length());
    }
    
    return null;
  }
}
