/*
 * Turns a line-based text template into fixed-width receipt text, filling ${...} macros with
 * values read from a JSON object. format walks the template lines with the line counter pc.
 * getLineText splits each line into text runs and macros and places each at the byte column where
 * it sits in the template; calcMarcroStr evaluates and aligns the macros through parseMarcro and
 * eval. eval also moves pc to run loops and if/else branches, and keeps the current loop, the
 * current condition, paragraph collection and defined aliases in instance fields that persist
 * between calls on one instance. Widths are counted in GBK bytes, two per Chinese character,
 * against the line width wholeWidth.
 */
package com.hd123.dpos.local.controller.commons.ticketprint;

import com.hd123.rumba.commons.lang.CharUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.tapestry5.json.JSONObject;

/**
 * 打印数据格式化
 * 
 */
public class TicketJSONFormat {

  /**
   * Categories a parsed macro can have; the parse methods set one in TMarcro.cat and eval switches
   * on it to decide whether the macro yields text or moves pc.
   */
  private static final int mcExpression = 0;
  private static final int mcLoop = 1;
  private static final int mcLoopEnd = 2;
  private static final int mcDefine = 3;
  private static final int mcWidth = 4;
  private static final int mcIf = 5;
  private static final int mcElseIf = 6;
  private static final int mcElse = 7;
  private static final int mcIfEnd = 8;
  private static final int mcLoopBreak = 9;
  private static final int mcParagraph = 10;
  private static final int mcEndParagraph = 11;

  /**
   * Line width in GBK bytes used to clip, align and wrap output; a ${width n} macro overwrites it
   * while being parsed and nothing resets it, so the new width holds for later lines and later
   * format calls on this instance.
   */
  int wholeWidth = 32;

  /**
   * 按打印模板格式化数据
   * 
   * @param template
   *          打印模板
   */
  public static String format(JSONObject data, String template) throws Exception {
    // A fresh instance per call keeps aliases, width and loop state from other calls out; the
    // constructor only stores the raw template and format's init call splits it into lines.
    TicketJSONFormat pt = new TicketJSONFormat(template);
    return pt.format(data);
  }

  /**
   * Only stores the template; splitting into lines happens in init, which format calls while
   * changeAware is true.
   */
  public TicketJSONFormat(String template) throws Exception {
    this.template = template;
  }

  /**
   * Rebuilds formatStrs from the template, one entry per newline-separated line, so the list
   * matches the pc values used by loop and if jumps; a null template leaves the current list as it
   * is.
   */
  @PostConstruct
  public void init() {
    if (template != null) {
      formatStrs.clear();
      for (final String s : template.split("\n"))
        formatStrs.add(s);
    }
  }

  /**
   * True between ${para} and ${endpara}: while set, getLineText appends line text unaligned and
   * moves each finished line into paragraphStrs instead of returning it.
   */
  boolean isParagraph = false;

  /**
   * One parsed macro: cat picks the behaviour; expressions fill func, variable (comma-joined
   * arguments for multi-argument functions) and align flags, loop uses variable and collection, if
   * and elseif use expression, define uses alias and variable.
   */
  private class TMarcro {
    String variable;
    int cat;
    String func = "";
    String align = "";
    boolean elimdup;
    String collection = "";
    String expression = "";
    String alias = "";

    @Override
    public String toString() {
      return "variable:" + variable + "," + "cat:" + cat + "," + "func:" + func + ","
          + "align:" + align + "," + "elimdup:" + elimdup + "," + "collection:" + collection + ","
          + "alias:" + alias;
    }
  }

  private String template; // 原始打印模板
  /**
   * When true every format call re-splits the template; when false the lines set through
   * setFormatStrs are used unchanged.
   */
  private boolean changeAware = true;
  /**
   * Template lines indexed by pc; every jump in eval refers to a position in this list.
   */
  private List<String> formatStrs = new ArrayList<>();
  /**
   * Texts gathered line by line inside a paragraph, joined and wrapped when ${endpara} is reached.
   */
  private List<String> paragraphStrs = new ArrayList<>();

  /**
   * State of the one active loop: the element name, the data key of the array, the current element
   * index and the pc of the ${loop} line to jump back to. Each loop macro replaces it, so only one
   * loop is tracked at a time.
   */
  private class TLoopVar {
    String variable = "";
    String collection = "";
    int index;
    int pc;
  }

  /**
   * Outcome of the most recent if or elseif and the pc chosen from it; else and elseif read
   * condition to decide whether to skip ahead to ${endif}.
   */
  private class TIfElseVar {
    boolean condition;
    int pc;
  }

  private JSONObject data;
  /**
   * Index into formatStrs of the line being processed; format increments it after each line and
   * eval may reset it, so a jump target is the line before the next one to run.
   */
  private int pc;

  /**
   * Names from ${define name expr} mapped to the expression text, looked up by getValue and
   * evaluated on each use; the map is not cleared between format calls.
   */
  private Map<String, String> alias = new HashMap<String, String>();

  private TLoopVar loopVar;
  private TIfElseVar ifElseVar;

  // 格式化为打印字符串
  public String format(JSONObject data) throws Exception {
    // Re-splitting here makes a template given to the constructor usable even when no container
    // calls init.
    if (changeAware)
      init();
    final StringBuffer outputStrs = new StringBuffer();
    String output = "";
    this.data = data;
    pc = 0; // 当前行
    // pc may move back (endloop) or forward (if, else, loop skips) during getLineText, so this
    // runs until pc passes the last line or a jump sets it to the list size.
    while (pc < formatStrs.size()) {
      String s = getLineText(formatStrs.get(pc), output);
      output = s;
      // A line ending in a backslash joins the next line. The backslash was copied as text and is
      // the last character, so it is removed, and output carries over into the next getLineText
      // call. A comment line, or a line collected into a paragraph, has no backslash in output.
      if (formatStrs.get(pc).endsWith("\\")) {
        if (output.endsWith("\\"))
          output = output.substring(0, output.length() - 1);
      } else {
        if (output.length() > 0) {
          // A line starting with an esc macro carries control bytes only, so no line break is
          // added and the bytes prefix the next printed line.
          final String crlf = formatStrs.get(pc).startsWith("${esc") ? "" : "\r\n";
          outputStrs.append(output + crlf);
        }
        output = "";
      }
      pc++;
    }
    return outputStrs.toString();
  }

  /**
   * Splits one template line into pieces, text runs and ${...} macros, each with its 1-based byte
   * column, then appends them to result in order; result may already hold text from a previous
   * line ending in a backslash. For "Qty:${x}" the pieces are "Qty:" at column 1 and "${x}" at
   * column 5, and the macro's field width is the 4 bytes its own text takes, so a template
   * reserves space by how wide the macro is written.
   */
  private String getLineText(String formatStr, String result) throws Exception {
    final String[] marcro = new String[10]; // 最多十个宏
    final int[] lefts = new int[10]; // 宏对应位置偏移量
    // i is a 1-based position in the line; left remembers where the current piece began, 0 meaning
    // not yet set.
    int i = 1, k = 0, left = 0;
    String tempStr = "";
    String constStr = "";
    boolean ismarcro = false;
    char cc;

    // A comment line adds nothing but keeps any text carried over from a continued previous line.
    if (formatStr.indexOf("$//") == 0) // 注释
      return result.toString();

    while (i <= formatStr.length()) {
      cc = formatStr.charAt(i - 1);

      // A '$' closes any pending text run and starts a macro; the characters after it collect into
      // tempStr until '}'.
      if (cc == '$') { // 宏开始
        if (constStr.length() > 0) { // 保存之前的文本串
          marcro[k] = constStr;
          lefts[k] = byteleft(formatStr, left);
          k++;
          left = 0;
          constStr = "";
        }
        tempStr = tempStr + cc;
        ismarcro = true;
        left = i;
        i++;
      } else if (cc == '}') { // 缓存宏串
        tempStr = tempStr + cc;
        ismarcro = false;
        if (tempStr.length() > 0) { // 保存该宏串
          marcro[k] = tempStr;
          lefts[k] = byteleft(formatStr, left);
          k++;
          left = 0;
          tempStr = "";
        }
        i++;
      } else { // 缓存宏串内容或固定字符
        if (ismarcro) {
          tempStr = tempStr + cc;
          ismarcro = true;
          i++;
        } else {
          constStr = constStr + cc;
          if (left == 0)
            left = i;
          i++;
        }
      }
    }

    if (constStr.length() > 0) { // 保存最后的文本串
      marcro[k] = constStr;
      lefts[k] = byteleft(formatStr, left);
      k++;
      left = 0;
      constStr = "";
    }

    // Pieces fill the slots from 0, so the first empty slot ends the list; a line with more than
    // ten pieces overruns the arrays.
    for (int m = 0; m < marcro.length; m++) { // 逐个替换宏
      String marcrostr = marcro[m];
      try {
        final int leftmarge = lefts[m];
        if (marcrostr == null && leftmarge == 0)
          break;
        final int bytelength = length(marcrostr); // 宏的长度

        // Macros go to calcMarcroStr with the braces removed; plain text is placed at its template
        // column, or appended as it is inside a paragraph.
        if (marcrostr.startsWith("${") && marcrostr.endsWith("}")) {
          marcrostr = marcrostr.substring(2, marcrostr.length() - 1);
          result = calcMarcroStr(result, marcrostr, leftmarge, bytelength);
        } else {
          if (isParagraph)
            result = result + marcrostr;
          else
            result = contactStr(result, marcrostr, leftmarge, bytelength);
        }

      } catch (Exception e) {
        // The failing piece is put in front of the message so the bad part of the template can be
        // found.
        throw new Exception(marcrostr + "格式化错误:" + e.getMessage());
      }
    }

    // Inside a paragraph the whole line is kept for ${endpara} and empty text is returned, so
    // format prints nothing for it.
    if (isParagraph) {
      paragraphStrs.add(result);
      result = "";
    }

    return result;
  }

  /**
   * Evaluates one macro and appends its value to output by the macro's align flags, within a field
   * of bytelength bytes starting at byte column leftmarge; control macros evaluate to empty text
   * and act mainly through eval's changes to pc and state.
   */
  private String calcMarcroStr(String output, String marcroStr, int leftmarge, int bytelength)
      throws Exception {
    final TMarcro marcro = parseMarcro(marcroStr.trim());
    // Text collected on the ${endpara} line itself belongs to the paragraph too.
    if (marcro.cat == mcEndParagraph && isParagraph) {
      paragraphStrs.add(output);
      output = "";
    }
    final String value = eval(marcro);

    // An empty value still reserves its field with spaces when text precedes it on the line, so
    // later columns stay aligned; at the start of a line nothing is added.
    if (value == null || value.length() == 0) {
      if (output.length() > 0)
        return output + spaces(bytelength);
      else
        return output;
    }

    // Values from esc start with the character 0x1B as a marker; it is dropped and the rest is
    // emitted as is, outside any width handling.
    if (value.charAt(0) == 0x1B) {
      return output + value.substring(1);
    }

    if (isParagraph) {
      return output + value;
    }

    // The wrapped paragraph replaces output entirely, since the line's earlier text was already
    // moved into the paragraph.
    if (marcro.cat == mcEndParagraph) {
      return value;
    }

    // A field is shortened so it never runs past the line width; with 28 bytes of output, an
    // 8-byte field becomes 4 at width 32.
    if (length(output) + bytelength > wholeWidth)
      bytelength = wholeWidth - length(output);

    // Alignment is chosen by the first matching letter in the order l, r, c, w, p; expressions
    // default to l, and macros of other kinds have no align and leave output as it is.
    if (marcro.align.indexOf('l') >= 0) {
      output = contactStr(output, value, leftmarge, bytelength);

    } else if (marcro.align.indexOf('r') >= 0) {
      // A value wider than its field shows as asterisks. Otherwise spaces fill the gap first:
      // field 8 and value "12.50" (5 bytes) at line start give three spaces, leftmarge 4, then the
      // value.
      if (length(value) > bytelength) {
        output = output + fixstarts(bytelength);
      } else {
        leftmarge = length(output) + (bytelength - length(value)) + 1;
        output = output + spaces(bytelength - length(value));
        output = contactStr(output, value, leftmarge, length(value));
      }

    } else if (marcro.align.indexOf('c') >= 0) {
      if (length(value) > bytelength) {
        output = output + fixstarts(bytelength);
      } else {
        // Half the spare bytes, rounded down, go before the value: field 10 and a 4-byte value
        // give 3 spaces in front, and contactStr pads the remaining 3 after it.
        leftmarge = length(output) + (bytelength - length(value)) / 2 + 1;
        output = output + spaces((bytelength - length(value)) / 2);
        output = contactStr(output, value, leftmarge,
            bytelength - (bytelength - length(value)) / 2);
      }
    } else if (marcro.align.indexOf('w') >= 0) {// 按整行宽度自动换行
      // The line so far plus the value is split at newlines and each part broken into rows of
      // wholeWidth bytes, then rejoined with newlines, so format emits the rows as one entry.
      String text = output + value;
      String[] sections = text.split("\n");
      List<String> reList = new ArrayList<>();
      for (String section : sections) {
        reList.addAll(toStringListOfClomuns(wholeWidth, section));
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < reList.size(); i++) {
        String s = reList.get(i);
        sb.append(s);
        if (i != reList.size() - 1)
          sb.append("\n");
      }
      output = sb.toString();
    } else if (marcro.align.indexOf('p') >= 0) {
      output = output + value;
    }
    return output;
  }

  /**
   * 添加到output最后面
   * 
   * @param output
   * @param putingStr
   * @param leftmarge
   * @param bytelength
   */
  private String contactStr(String output, String putingStr, int leftmarge, int bytelength)
      throws Exception {
    // 如果还未输出到宏位置,需要补齐空格
    if (length(output) <= leftmarge - 1) {
      // Places putingStr at 1-based byte column leftmarge: output is padded with spaces up to that
      // column, the value is cut to the field or to what remains of the line, then padded back to
      // bytelength so the next field starts where the template put it. If output is already past
      // the column, the value follows right after it.
      int spaces = leftmarge - 1 - length(output);
      for (int i = 0; i < spaces; i++)
        output = output + " ";
    }

    String temp = "";
    // 最后打印内容大于固定长度
    if (length(output) + bytelength > wholeWidth) {
      // subString keeps end-1 bytes, hence the +1; here the value gets only the bytes left before
      // wholeWidth.
      temp = subString(putingStr, 0, wholeWidth - length(output) + 1);
    } else {
      temp = subString(putingStr, 0, bytelength + 1);
    }

    // 打印内容后面补空格保证对齐
    int spaces = bytelength - length(temp);
    for (int i = 0; i < spaces; i++)
      temp += " ";
    output = output + temp;
    return output;
  }

  /**
   * Keeps the leading characters of output that fit in end-1 bytes, counting chars below 0x80 as
   * one byte and others as two, then pads with spaces to end-1-start bytes. With start 0 and end
   * 5, "ABCDEFG" becomes "ABCD"; a string of at most end bytes comes back unchanged. A two-byte
   * character that would cross the limit is left out and padding takes its place.
   */
  public String subString(String output, int start, int end) throws Exception {
    if (length(output) <= end) {
      return output;
    }

    StringBuffer sb = new StringBuffer();
    // 当前中文字符长度
    int bi = 0;
    for (int i = 0; i <= output.length(); i++) {
      char cc = output.charAt(i);
      if (cc < 0x80)
        bi = bi + 1;
      else
        bi = bi + 2;

      if (bi > end - 1) {
        break;
      }

      if (bi >= start + 1)
        sb.append(cc + "");
    }
    String temp = sb.toString();
    final int spaces = end - 1 - start - length(temp);
    for (int p = 0; p < spaces; p++)
      temp += " ";
    return temp;
  }

  /**
   * Cuts str to at most bytelength bytes without splitting a two-byte character: for "价格" and 3
   * the first character takes two bytes and the second would need two more than the one left, so
   * "价" is returned. Null stays null; a zero or negative length gives empty text.
   */
  public String cutStr(String str, int bytelength) throws UnsupportedEncodingException {
    if (str == null)
      return null;
    if (bytelength <= 0)
      return "";
    if (length(str) <= bytelength) {
      return str;
    }
    StringBuffer buff = new StringBuffer();
    char c;
    int index = 0;
    while (bytelength > 0) {
      c = str.charAt(index);
      if (c < 0x80) {
        bytelength--;
      } else {
        bytelength--;
        if (bytelength < 1)
          break;
        bytelength--;
      }
      buff.append(c);
      index++;
    }
    return buff.toString();
  }

  /**
   * Filler shown when a right- or center-aligned value is wider than its field.
   */
  private String fixstarts(int n) {
    String s = "";
    for (int i = 0; i < n; i++)
      s = s + "*";
    return s;
  }

  private String spaces(int n) {
    String s = "";
    for (int i = 0; i < n; i++)
      s = s + " ";
    return s;
  }

  /**
   * Turns a 1-based character position in s into a 1-based GBK byte column: the bytes of
   * everything before it plus one, so position 2 in "价x" is column 3. A position past the end of s
   * gives 0.
   */
  private int byteleft(String s, int strleft) throws UnsupportedEncodingException {
    if (strleft > s.length())
      return 0;
    return length(s.substring(0, strleft - 1)) + 1;
  }

  // 按GBK编码计算打印所占字节长度
  private int length(String s) throws UnsupportedEncodingException {
    // One byte for ASCII and two for Chinese characters, matching how line and field widths are
    // measured.
    return s.getBytes("GBK").length;
  }

  /**
   * Dispatches on the macro's leading word; loop, if, define, width and para are prefix tests, so
   * any expression text starting with those letters is read as that directive. elseif does not
   * start with "if", so the order of those two tests does not matter.
   */
  private TMarcro parseMarcro(String marcro) {
    if (marcro.startsWith("loop"))
      return parseMarcroLoop(marcro);
    else if ("endloop".equals(marcro))
      return parseMarcroLoopEnd(marcro);
    else if (marcro.startsWith("if"))
      return parseMarcroIf(marcro);
    else if (marcro.startsWith("elseif"))
      return parseMarcroElseIf(marcro);
    else if ("else".equals(marcro))
      return parseMarcroElse(marcro);
    else if ("endif".equals(marcro))
      return parseMarcroEndIf(marcro);
    else if (marcro.startsWith("define"))
      return parseMarcroDefine(marcro);
    else if (marcro.startsWith("width"))
      return parseMarcroWidth(marcro);
    else if ("breakloop".equals(marcro))
      return parseMarcroLoopBreak(marcro);
    else if (marcro.startsWith("para"))
      return parseMarcroParagraph(marcro);
    else if (marcro.startsWith("endpara"))
      return parseMarcroEndParagraph(marcro);
    else
      return parseMarcroExpression(marcro);

  }

  private TMarcro parseMarcroParagraph(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcParagraph;
    return Result;
  }

  private TMarcro parseMarcroEndParagraph(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcEndParagraph;
    return Result;
  }

  /**
   * Everything after "if " is kept as condition text for eval, which reads it as one expression or
   * hands it to calcIfvalue when it contains && or ||.
   */
  private TMarcro parseMarcroIf(String marcro) {
    TMarcro Result;
    final int vb;

    Result = new TMarcro();
    Result.cat = mcIf;

    vb = "if ".length();
    Result.expression = marcro.substring(vb).trim();

    return Result;
  }

  private TMarcro parseMarcroElseIf(String marcro) {
    TMarcro Result;
    final int vb;

    Result = new TMarcro();
    Result.cat = mcElseIf;

    vb = "elseif ".length();
    Result.expression = marcro.substring(vb).trim();

    return Result;
  }

  private TMarcro parseMarcroElse(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcElse;
    return Result;
  }

  private TMarcro parseMarcroEndIf(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcIfEnd;
    return Result;
  }

  /**
   * Parses "func(args),flags" with a small state machine: state 0 reads a function or variable
   * name, state 1 the text inside parentheses, state 2 everything after the first comma outside
   * them. "fc(order.total),r" gives func fc, variable order.total, align r; "name" gives variable
   * name with the default align l. Commas inside parentheses stay in variable, which is how
   * add(a,b) passes two arguments.
   */
  private TMarcro parseMarcroExpression(String marcro) {
    TMarcro Result;
    int i, state;
    char cc;
    String buffer;
    // toChinese(xxx.xxx)
    Result = new TMarcro();
    Result.cat = mcExpression;
    Result.func = "";
    Result.variable = "";
    Result.align = "l";
    Result.elimdup = false;
    state = 0;
    i = 1;
    buffer = "";
    while (i <= marcro.length()) {
      cc = marcro.charAt(i - 1);
      switch (state) {
      case 0:
        if (cc == '(') {
          if (buffer.length() > 0)
            Result.func = buffer;
          buffer = "";
          state = 1;
        } else if (cc == ',') {
          if (buffer.length() > 0)
            Result.variable = buffer;
          buffer = "";
          state = 2;
        } else
          buffer = buffer + cc;
        break;

      case 1:
        if (cc == ')') {
          if (buffer.length() > 0)
            Result.variable = buffer;
          buffer = "";
          state = 0;
        } else
          buffer = buffer + cc;
        break;

      case 2:
        buffer = buffer + cc;
        break;
      }
      i++;
    }

    // Trailing text is the variable when no comma was seen, or the align flags after one; an e
    // among the flags turns on duplicate suppression for loop fields.
    if (buffer.length() > 0)
      switch (state) {
      case 0:
        Result.variable = buffer;
        break;
      case 2:
        Result.align = buffer;
        if (buffer.indexOf("e") >= 0)
          Result.elimdup = true;
      }

    return Result;
  }

  /**
   * "loop item:items" gives element name item and collection key items; the colon is required for
   * the substring bounds.
   */
  private TMarcro parseMarcroLoop(String marcro) {
    TMarcro Result;
    int vb, ve;
    Result = new TMarcro();
    Result.cat = mcLoop;
    vb = "loop ".length();
    ve = marcro.indexOf(':');
    Result.variable = marcro.substring(vb, ve).trim();
    Result.collection = marcro.substring(ve + 1).trim();
    return Result;
  }

  private TMarcro parseMarcroLoopBreak(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcLoopBreak;
    return Result;
  }

  private TMarcro parseMarcroLoopEnd(String marcro) {
    TMarcro Result;
    Result = new TMarcro();
    Result.cat = mcLoopEnd;
    return Result;
  }

  /**
   * "width 40" sets wholeWidth to 40 already during parsing, so eval has nothing left to do for
   * it.
   */
  private TMarcro parseMarcroWidth(String marcro) {
    TMarcro Result;
    int vb;
    String s;
    Result = new TMarcro();
    Result.cat = mcWidth;
    vb = "width ".length() + 1;
    s = marcro.substring(vb - 1);
    wholeWidth = Integer.parseInt(s);
    return Result;
  }

  /**
   * "define total add(a,b)" stores alias total for the expression text add(a,b); the first space
   * after the name separates them, so a name with no expression after it makes the substring fail.
   */
  private TMarcro parseMarcroDefine(String marcro) {
    TMarcro Result;
    int vb, ve;
    String s;
    Result = new TMarcro();
    Result.cat = mcDefine;
    vb = "define ".length() + 1;
    s = marcro.substring(vb - 1);
    ve = s.indexOf(' ');
    Result.alias = s.substring(0, ve).trim();
    Result.variable = s.substring(ve).trim();
    return Result;
  }

  /**
   * Gives a macro's text value and, for control macros, updates pc, loop, condition, paragraph or
   * alias state; control macros return empty text.
   */
  private String eval(TMarcro marcro) throws Exception {
    String Result = "";

    switch (marcro.cat) {
    case mcExpression:
      if (marcro.func != null && marcro.func.trim().length() > 0) {
        if ("toChinese".equals(marcro.func)) {
          Result = toChinese(getValue(marcro.variable, marcro.elimdup));
        } else if ("newDateTime".equals(marcro.func)) {
          Result = Converter.toString(new Date());
        } else if ("toDate".equals(marcro.func)) {
          // The pattern follows the comma; if formatting with it throws, the default date form is
          // used instead.
          int i = marcro.variable.indexOf(',');
          if (i != -1) {
            String variable = marcro.variable.substring(0, i);
            try {
              String format = marcro.variable.substring(i + 1).trim();
              Result = toDate(getValue(variable, marcro.elimdup), format);
            } catch (Throwable e) {
              Result = toDate(getValue(variable, marcro.elimdup), null);
            }
          } else {
            Result = toDate(getValue(marcro.variable, marcro.elimdup), null);
          }
        } else if ("fc".equals(marcro.func)) {
          Result = fc(getValue(marcro.variable, marcro.elimdup));
        } else if ("toNegative".equals(marcro.func)) {
          Result = toNegative(getValue(marcro.variable, marcro.elimdup));
        } else if ("multiply".equals(marcro.func)) {
          // Each of the two operands is first looked up as a variable and, when that throws or
          // yields empty text, used literally, so multiply(item.qty,2) multiplies the field by 2.
          int i = marcro.variable.indexOf(',');
          String a = marcro.variable.substring(0, i);
          String b = marcro.variable.substring(i + 1).trim();
          String aValue = null;
          try {
            aValue = getValue(a, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (aValue == null || aValue.trim().isEmpty())
            aValue = a;
          String bValue = null;
          try {
            bValue = getValue(b, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (bValue == null || bValue.trim().isEmpty())
            bValue = b;
          Result = multiply(aValue, bValue);
        } else if ("add".equals(marcro.func)) {
          int i = marcro.variable.indexOf(',');
          String a = marcro.variable.substring(0, i);
          String b = marcro.variable.substring(i + 1).trim();
          String aValue = null;
          try {
            aValue = getValue(a, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (aValue == null || aValue.trim().isEmpty())
            aValue = a;
          String bValue = null;
          try {
            bValue = getValue(b, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (bValue == null || bValue.trim().isEmpty())
            bValue = b;
          Result = add(aValue, bValue);
        } else if ("subtract".equals(marcro.func)) {
          int i = marcro.variable.indexOf(',');
          String a = marcro.variable.substring(0, i);
          String b = marcro.variable.substring(i + 1).trim();
          String aValue = null;
          try {
            aValue = getValue(a, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (aValue == null || aValue.trim().isEmpty())
            aValue = a;
          String bValue = null;
          try {
            bValue = getValue(b, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (bValue == null || bValue.trim().isEmpty())
            bValue = b;
          Result = subtract(aValue, bValue);
        } else if ("divide".equals(marcro.func)) {
          int i = marcro.variable.indexOf(',');
          String a = marcro.variable.substring(0, i);
          String b = marcro.variable.substring(i + 1).trim();
          String aValue = null;
          try {
            aValue = getValue(a, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (aValue == null || aValue.trim().isEmpty())
            aValue = a;
          String bValue = null;
          try {
            bValue = getValue(b, marcro.elimdup);
          } catch (Throwable e) {
          }
          if (bValue == null || bValue.trim().isEmpty())
            bValue = b;
          Result = divide(aValue, bValue);
        } else if ("fd".equals(marcro.func)) {
          int i = marcro.variable.indexOf(',');
          String variable = marcro.variable.substring(0, i);
          String format = marcro.variable.substring(i + 1).trim();
          Result = fd(getValue(variable, marcro.elimdup), format);
        } else if ("eq".equals(marcro.func) || "!eq".equals(marcro.func)) {
          // Each operand is a quoted literal or a variable; the "true" or "false" text produced is
          // what if and elseif parse as booleans.
          int i = marcro.variable.indexOf(',');
          String a = marcro.variable.substring(0, i);
          String b = marcro.variable.substring(i + 1).trim();
          if (a.startsWith("'") && a.endsWith("'"))
            a = a.substring(1, a.length() - 1);
          else {
            a = getValue(a, marcro.elimdup);
          }
          if (b.startsWith("'") && b.endsWith("'"))
            b = b.substring(1, b.length() - 1);
          else
            b = getValue(b, marcro.elimdup);
          if (marcro.func.startsWith("!"))
            Result = String.valueOf(!Converter.equals(a, b));
          else
            Result = String.valueOf(Converter.equals(a, b));
        } else if ("esc".equals(marcro.func)) {
          // esc arguments are taken literally, not looked up.
          Result = esc(marcro.variable);
        } else if ("join".equals(marcro.func)) {
          // Concatenates the comma-separated parts, quoted ones as literals and others as variable
          // values.
          StringBuffer result = new StringBuffer();
          StringTokenizer st = new StringTokenizer(marcro.variable, ",");
          int count = st.countTokens();
          if (count > 0) {
            for (int i = 0; i < count; i++) {
              String var = st.nextToken().trim();
              if (var.startsWith("'") && var.endsWith("'")) {
                result.append(var.substring(1, var.length() - 1));
              } else {
                result.append(getValue(var, marcro.elimdup));
              }
            }
          }
          Result = result.toString();
        } else
          throw new Exception("无法识别打印模板中的函数" + marcro.func);
      } else {
        // Without a function, a quoted macro is literal text and anything else is a variable
        // lookup.
        if (marcro.variable.startsWith("'") && marcro.variable.endsWith("'"))
          Result = marcro.variable.substring(1, marcro.variable.length() - 1);

        else
          Result = getValue(marcro.variable, marcro.elimdup);
      }

      break;
    case mcLoop:
      loopVar = new TLoopVar();
      loopVar.variable = marcro.variable;
      loopVar.collection = marcro.collection;
      loopVar.index = 0;
      // The loop line's pc is saved so endloop can return to it; format's increment then lands on
      // the first body line.
      loopVar.pc = pc;
      // 判断是否有循环
      if (data.opt(marcro.collection) == null
          || data.getJSONArray(marcro.collection).length() == 0) { // 无此列表
        // With no array or an empty one, pc goes to the endloop line and format's increment moves
        // past it, so neither the body nor the endloop runs.
        pc = findEndLoop(formatStrs, pc);
      }
      break;

    case mcLoopEnd:
      // Advances to the next element and jumps back while elements remain; after the last one pc
      // stays and processing continues below the loop.
      loopVar.index++;
      if (loopVar.index < (data.getJSONArray(loopVar.collection)).length())
        pc = loopVar.pc;
      break;

    case mcDefine:
      // Only the text is stored; it is evaluated again each time the alias is read.
      alias.put(marcro.alias, marcro.variable);
      break;

    case mcIf:
      ifElseVar = new TIfElseVar(); // 注册 条件

      // A condition without && or || is one macro expression, usually eq; otherwise calcIfvalue
      // combines the parts.
      final int qindex = marcro.expression.indexOf("&&");
      final int hindex = marcro.expression.indexOf("||");

      if (qindex < 0 && hindex < 0) {
        TMarcro elseIfExp = parseMarcro(marcro.expression);
        ifElseVar.condition = Boolean.parseBoolean(eval(elseIfExp));
      } else {
        ifElseVar.condition = calcIfvalue(marcro);
      }

      ifElseVar.pc = pc;
      if (!ifElseVar.condition) {
        int elseIndex = findLabelIndex(formatStrs, pc + 1, "${else}") - 1;
        int elseifIndex = findLabelIndex(formatStrs, pc + 1, "${elseif") - 1;
        int endIndex = findLabelIndex(formatStrs, pc + 1, "${endif}") - 1;
        if (endIndex > 0)
          ifElseVar.pc = endIndex;

        if (elseIndex > 0 && elseIndex < endIndex)
          ifElseVar.pc = elseIndex;

        if (elseifIndex > 0 && elseifIndex < endIndex)
          ifElseVar.pc = elseifIndex;

        pc = ifElseVar.pc;
      }
      break;
    case mcElse:
      // Reaching else after a true branch jumps to the endif line, which format's increment then
      // skips.
      if (ifElseVar.condition) {
        ifElseVar.pc = findLabelIndex(formatStrs, pc, "${endif}");
        pc = ifElseVar.pc;
      }
      break;
    case mcElseIf:
      // An elseif reached after a false condition is evaluated like an if; after a true one it
      // skips to the endif line.
      if (!ifElseVar.condition) {

        ifElseVar = new TIfElseVar();

        final int qindex1 = marcro.expression.indexOf("&&");
        final int hindex1 = marcro.expression.indexOf("||");

        if (qindex1 < 0 && hindex1 < 0) {
          TMarcro elseIfExp = parseMarcro(marcro.expression);
          ifElseVar.condition = Boolean.parseBoolean(eval(elseIfExp));
        } else {
          ifElseVar.condition = calcIfvalue(marcro);
        }

        ifElseVar.pc = pc;
        if (!ifElseVar.condition) {
          int elseIndex = findLabelIndex(formatStrs, pc + 1, "${else}") - 1;
          int elseifIndex = findLabelIndex(formatStrs, pc + 1, "${elseif") - 1;
          int endIndex = findLabelIndex(formatStrs, pc + 1, "${endif}") - 1;
          if (endIndex > 0)
            ifElseVar.pc = endIndex;

          if (elseIndex > 0 && elseIndex < endIndex)
            ifElseVar.pc = elseIndex;

          if (elseifIndex > 0 && elseifIndex < endIndex)
            ifElseVar.pc = elseifIndex;

          pc = ifElseVar.pc;
        }
      } else {
        ifElseVar.pc = findLabelIndex(formatStrs, pc, "${endif}");
        pc = ifElseVar.pc;
      }

      break;

    case mcIfEnd:
      break;

    case mcWidth:
      break;

    case mcLoopBreak:
      // Moves the index to the last element and pc to the endloop line; format's increment
      // continues past it, leaving the loop without running endloop.
      loopVar.index = (data.getJSONArray(loopVar.collection)).length() - 1;
      pc = findEndLoop(formatStrs, pc);
      break;

    case mcParagraph:
      // Starts a fresh paragraph; texts from here on are collected in paragraphStrs.
      isParagraph = true;
      paragraphStrs.clear();
      break;
    case mcEndParagraph:
      // Collected texts are joined without separators and rewrapped to wholeWidth rows separated
      // by newlines.
      final String valueStr = StringUtils.join(paragraphStrs.toArray(), "");
      List<String> reList = toStringListOfClomuns(wholeWidth, valueStr);
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < reList.size(); i++) {
        String s = reList.get(i);
        sb.append(s);
        if (i != reList.size() - 1)
          sb.append("\n");
      }
      Result = sb.toString();
      isParagraph = false;
      break;
    }
    return Result;
  }

  /**
   * Evaluates a condition joined by && and || strictly left to right with no precedence, so "A &&
   * B || C" is (A && B) || C. Each part is parsed as a macro and its text read as a boolean.
   * Java's && and || skip evaluating a part once the result is settled.
   */
  private boolean calcIfvalue(TMarcro marcro) throws Exception {
    int qindex = marcro.expression.indexOf("&&");
    int hindex = marcro.expression.indexOf("||");

    boolean value = false;

    if (qindex >= 0 || hindex >= 0) {
      int lindex = 0;
      int lastIndex = 0;
      String lastf = null;
      int index = Math.max(qindex, hindex);

      while (index >= 0) {
        // The nearer operator ends the current part; when only one kind remains, min is -1 and the
        // index of the other is used.
        lindex = Math.min(qindex, hindex);

        if (lindex < 0)
          lindex = index;

        TMarcro exp = parseMarcro(marcro.expression.substring(lastIndex, lindex).trim());

        if (lastf != null) {
          if (lastf.equals("&&"))
            value = value && Boolean.parseBoolean(eval(exp));
          else if (lastf.equals("||"))
            value = value || Boolean.parseBoolean(eval(exp));
        } else {
          value = Boolean.parseBoolean(eval(exp));
        }

        // Both operators are two characters, so one length serves for either.
        final int endIndex = lindex + "&&".length();

        lastf = marcro.expression.substring(lindex, endIndex);
        qindex = marcro.expression.indexOf("&&", endIndex);
        hindex = marcro.expression.indexOf("||", endIndex);
        lastIndex = endIndex;
        index = Math.max(qindex, hindex);

        // After the last operator, the tail of the expression is the final part.
        if (index < 0) {
          exp = parseMarcro(marcro.expression.substring(endIndex, marcro.expression.length()).trim());
          if (lastf.equals("&&"))
            value = value && Boolean.parseBoolean(eval(exp));
          else if (lastf.equals("||"))
            value = value || Boolean.parseBoolean(eval(exp));
        }
      }
    }
    return value;
  }

  /**
   * First line at or after fromIndex containing ${endloop}; without one it returns the list size,
   * which ends format's loop.
   */
  private int findEndLoop(List<String> formatStrs, int fromIndex) {
    int index = fromIndex;
    while (index < formatStrs.size()) {
      if (formatStrs.get(index).indexOf("${endloop}") >= 0)
        return index;
      index++;
    }

    return index;
  }

  /**
   * First line at or after fromIndex that contains label, or -1.
   */
  private int findLabelIndex(List<String> formatStrs, int fromIndex, String label) {
    int index = fromIndex;
    while (index < formatStrs.size()) {
      if (formatStrs.get(index).indexOf(label) >= 0)
        return index;
      index++;
    }

    return -1;
  }

  /**
   * Resolves a variable name to text. "item.name" where item is the active loop's element name
   * reads name from the current element; otherwise a name containing + is the sum of two values, a
   * defined alias evaluates its expression, and anything else is a dotted path into data.
   */
  private String getValue(String vname, boolean eliminateDup) throws Exception {
    int i = vname.indexOf('.');
    if (i > 0) {
      String lv = vname.substring(0, i).trim(), component;
      component = vname.substring(i + 1).trim();
      if (loopVar != null && lv.equals(loopVar.variable)) { // 是循环变量
        String Result = "";
        // With duplicate suppression (align flag e), a field equal to the previous element's value
        // prints empty, so repeated values show only on their first row.
        if (data.getJSONArray(loopVar.collection) == null)
          Result = "";
        else if (data.getJSONArray(loopVar.collection).getJSONObject(loopVar.index) == null)
          Result = "";
        else if (eliminateDup && loopVar.index > 0
            && (data.getJSONArray(loopVar.collection)).getJSONObject(loopVar.index)
                .getString(component)
                .equals((data.getJSONArray(loopVar.collection)).getJSONObject(loopVar.index - 1)
                    .getString(component)))
          Result = "";
        else
          Result = getString((data.getJSONArray(loopVar.collection)).getJSONObject(loopVar.index),
              component);
        return Result;
      }
    }
    String Result;
    // "a + b" adds the two values and formats the sum through Converter.toPriceString.
    if (vname.indexOf("+") != -1) {
      Result = Converter.toPriceString(getValueByAdd(vname));
    } else {
      String component = alias.get(vname);
      if (component == null)
        Result = getString(data, vname);
      else
        Result = eval(parseMarcro(component));

    }

    return Result;
  }

  /**
   * Missing or empty operands count as absent: one present gives that value alone, none gives
   * null.
   */
  private BigDecimal getValueByAdd(String vname) throws Exception {
    String name1 = vname.substring(0, vname.indexOf("+")).trim();
    String name2 = vname.substring(vname.indexOf("+") + 1).trim();
    String value1 = getAliasValue(name1);
    String value2 = getAliasValue(name2);
    if (value1 == null || value1.isEmpty()) {
      if (value2 == null || value2.isEmpty()) {
        return null;
      } else {
        return new BigDecimal(value2);
      }
    } else {
      if (value2 == null || value2.isEmpty()) {
        return new BigDecimal(value1);
      } else {
        return new BigDecimal(value1).add(new BigDecimal(value2));
      }
    }
  }

  private String getAliasValue(String var) throws Exception {
    String comp = alias.get(var);
    // Names without a define are read from data by dotted path.
    if (comp == null) {
      return getString(data, var);
    } else {
      return eval(parseMarcro(var));
    }
  }

  /**
   * Follows a dotted path through nested objects, such as "order.customer.name"; any exception
   * along the path gives empty text instead of an error.
   */
  private String getString(JSONObject jo, String path) {
    try {
      final StringTokenizer st = new StringTokenizer(path, ".");
      final int count = st.countTokens();
      int i = 0;
      while (i < count - 1) {
        final String key = st.nextToken().trim();
        jo = jo.getJSONObject(key);
        i++;
      }
      final String key = st.nextToken().trim();
      return jo.getString(key);
    } catch (Exception e) {
      return "";
    }
  }

  public boolean isChangeAware() {
    return changeAware;
  }

  public void setChangeAware(boolean changeAware) {
    this.changeAware = changeAware;
  }

  public List<String> getFormatStrs() {
    return formatStrs;
  }

  /**
   * The list replaces the lines used by format; it stays only while changeAware is false,
   * otherwise the next format call rebuilds it from a non-null template.
   */
  public void setFormatStrs(List<String> formatStrs) {
    this.formatStrs = formatStrs;
  }

  /**
   * Writes an amount in Chinese capital money words: sign, integer digits with place units grouped
   * by four, then jiao and fen, ending in 整 when there are none. For 1005.30 the digits from
   * lowest are 5,0,0,1; 1 becomes 壹仟, the hundreds zero adds nothing, the tens zero adds 零 because
   * the digit below is non-zero, 5 becomes 伍元 and 3 jiao adds 叁角: 壹仟零伍元叁角. Null gives empty text;
   * non-numeric text throws.
   */
  private static String toChinese(String CurrStr) {
    if (CurrStr == null)
      return "";
    final BigDecimal amt = new BigDecimal(CurrStr);
    BigDecimal Money = amt.abs();
    StringBuffer sb = new StringBuffer();

    if (amt.compareTo(BigDecimal.ZERO) < 0)
      sb.append("负");

    String[] Words = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
    String[] Units = { "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万" };

    int[] Digits = new int[13];

    Money = Money.setScale(2, RoundingMode.HALF_UP);
    BigDecimal iMoney = Money.setScale(0, RoundingMode.DOWN);
    BigDecimal fMoney = Money.subtract(iMoney).multiply(new BigDecimal(100));
    BigDecimal Jiao = fMoney.divide(BigDecimal.TEN, 0, RoundingMode.DOWN);
    BigDecimal Fen = fMoney.subtract(Jiao.multiply(BigDecimal.TEN));

    // Amounts of 10^13 or more have more digits than Units covers and return a fixed message.
    if (iMoney.compareTo(new BigDecimal(10000000000000.00)) >= 0)
      return "超出表示范围";

    int i = 0;

    while (iMoney.compareTo(BigDecimal.ZERO) != 0) {
      Digits[i] = iMoney.subtract(iMoney.divide(BigDecimal.TEN, 0, RoundingMode.DOWN)
          .multiply(BigDecimal.TEN)).intValue();
      iMoney = iMoney.divide(BigDecimal.TEN, 0, RoundingMode.DOWN);
      i++;
    }
    i--;
    int nz = 0;
    while (i >= 0) {
      if (Digits[i] != 0) {
        sb.append(Words[Digits[i]] + Units[i]);
        nz = i; // 记录最后一个非零位
      } else {
        // A zero inside a group of four writes 零 only before a non-zero lower digit; a zero on a
        // group position still writes its unit, except 万 when the nearest non-zero digit above is
        // the 亿 digit, so 100000000 gives 壹亿元整.
        if (i % 4 != 0) { // 不是元、万、亿位
          if (Digits[i - 1] != 0) // 低一位为非零
            sb.append(Words[Digits[i]]);
        } else {
          if (i == 0 || nz != 8)
            sb.append(Units[i]);
        }
      }
      i--;
    }

    // With no jiao but some fen, 零 marks the gap unless nothing precedes it.
    if (Jiao.intValue() != 0)
      sb.append(Words[Jiao.intValue()] + "角");
    else {
      if (Fen.intValue() != 0 && sb.length() > 0)
        sb.append("零");
    }

    if (Fen.intValue() != 0)
      sb.append(Words[Fen.intValue()] + "分");

    // A zero amount writes all three units explicitly.
    if (sb.length() == 0)
      sb.append("零元零角零分");

    if (Jiao.intValue() == 0 && Fen.intValue() == 0)
      sb.append("整");

    return sb.toString();
  }

  /**
   * Without a pattern Converter's year-month-day form is used.
   */
  private String toDate(String s, String format) {
    if (format == null || "".equals(format)) {
      return Converter.toString_yMd(Converter.toDate(s));
    }
    return Converter.toString(Converter.toDate(s), format);
  }

  /**
   * Rounds to two decimals half up, "3.456" to "3.46"; text that is not a number gives empty text.
   */
  private String fc(String CurrStr) {
    try {
      return new BigDecimal(CurrStr).setScale(2, RoundingMode.HALF_UP).toString();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Same rounding, then the sign flips: "3.456" gives "-3.46".
   */
  private String toNegative(String CurrStr) {
    try {
      return new BigDecimal(CurrStr).setScale(2, RoundingMode.HALF_UP).negate().toString();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * The product is rounded half up to two decimals before Converter.toMoneyString formats it; any
   * exception gives empty text.
   */
  private String multiply(String a, String b) {
    try {
      return Converter.toMoneyString(
          Converter.toBigDecimal(a).multiply(Converter.toBigDecimal(b)).setScale(2,
              RoundingMode.HALF_UP));
    } catch (Exception e) {
      return "";
    }
  }

  private String add(String a, String b) {
    try {
      return Converter
          .toMoneyString(Converter.toBigDecimal(a).add(Converter.toBigDecimal(b)));
    } catch (Exception e) {
      return "";
    }
  }

  private String subtract(String a, String b) {
    try {
      return Converter.toMoneyString(Converter.toBigDecimal(a).subtract(Converter.toBigDecimal(b)));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Two decimals half up; division by zero throws ArithmeticException inside the try and gives
   * empty text.
   */
  private String divide(String a, String b) {
    try {
      return Converter.toMoneyString(Converter.toBigDecimal(a).divide(Converter.toBigDecimal(b), 2,
          RoundingMode.HALF_UP));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Applies a DecimalFormat pattern, so "#,##0.00" turns 1234.5 into "1,234.50"; a bad pattern or
   * number gives empty text.
   */
  private String fd(String decStr, String format) {
    try {
      return new DecimalFormat(format).format(new BigDecimal(decStr));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Builds the text for esc(...), always starting with 0x1B so calcMarcroStr emits the rest
   * unformatted. fontSize puts the size into a fixed byte sequence; ascii turns each following
   * number into one byte. Unknown kinds or parse errors give empty text, and new String decodes
   * the bytes with the platform charset.
   */
  private String esc(String var) {
    String result = "";
    try {
      StringTokenizer st = new StringTokenizer(var, ",");
      int count = st.countTokens();
      if (count > 0) {
        String vars[] = new String[count];
        for (int i = 0; i < count; i++) {
          vars[i] = st.nextToken().trim();
        }
        if ("fontSize".equals(vars[0])) {
          int size = Integer.parseInt(vars[1]);
          result = new String(new byte[] {0x1B, 0x02, 0x46, 0x53, (byte) size, 0x03});
        } else if ("ascii".equals(vars[0])) {
          // buf[0] takes the marker, so there are as many bytes as tokens, the word ascii
          // included.
          byte[] buf = new byte[vars.length];
          buf[0] = 0x1B;
          for (int i = 1; i < vars.length; i++) {
            buf[i] = (byte) Integer.parseInt(vars[i]);
          }
          result = new String(buf);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Breaks text into rows of about maxColumns bytes, counting a character as one byte when
   * CharUtil reports it single-byte and two otherwise. A row closes once the count reaches
   * maxColumns or maxColumns - 1, so a two-byte character never crosses the limit, but single-byte
   * rows close one short: 40 ASCII characters at width 32 give a 31-character row, then the
   * remaining 9. Rows are built from fixed-size char arrays through Converter.toString.
   */
  public List<String> toStringListOfClomuns(int maxColumns, String text) {

    List<String> result = new ArrayList<>();
    char[] textCharArray = text.toCharArray();
    char[] tempChars = new char[maxColumns];
    int i = 0;
    int j = 0;
    int countedIndex = 0;
    // 判断是否达到最大列数.
    for (int m = 0; m < textCharArray.length; m++) {
      char c = textCharArray[m];
      tempChars[j] = c;
      j++;

      boolean isSingleByte = CharUtil.isSingleByte(c);
      if (isSingleByte) {
        i++;
      } else {
        i += 2;
      }
      // 如果一行已经占满,则开启下一行
      if (i == maxColumns || i == maxColumns - 1) {
        result.add(Converter.toString(tempChars));
        j = 0;
        i = 0;
        countedIndex = m;
        tempChars = new char[maxColumns];
      }
    }
    // countedIndex 0 means no row was closed, so the whole text is one row; otherwise the
    // characters after the last closed row form the final row.
    if (countedIndex == 0) {
      result.add(text);
    } else {
      if (countedIndex < textCharArray.length - 1) {
        char[] cc = new char[maxColumns];
        for (int m = 0; m < textCharArray.length - countedIndex - 1; m++) {
          cc[m] = textCharArray[m + countedIndex + 1];
        }
        result.add(Converter.toString(cc));
      }
    }
    return result;
  }
}
