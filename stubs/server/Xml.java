// Stand-in for the app's shop server (the real server can't be had): a lenient reader for the
// request XML the app posts. The app's binders build that XML by string concatenation, mostly
// without escaping, so a value may hold a bare '&' or '<'; this reader keeps such text as it is
// instead of rejecting the document.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Lenient XML tree reader for the SSPLWebService documents. */
public final class Xml {

    private Xml() {
    }

    /** One element. The document itself is a nameless node whose children are the top elements. */
    public static final class Node {
        private final String name;
        private final Map<String, String> attributes = new LinkedHashMap<>();
        private final StringBuilder text = new StringBuilder();
        private final List<Node> children = new ArrayList<>();
        /** Index in the source where this element's content starts (after its open tag). */
        private int contentStart = -1;

        Node(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        /** Attribute value, or "" when absent. */
        public String attribute(String key) {
            String v = attributes.get(key);
            return v == null ? "" : v;
        }

        public Map<String, String> attributes() {
            return Collections.unmodifiableMap(attributes);
        }

        /** The element's own character data, entities decoded, not trimmed. */
        public String text() {
            return text.toString();
        }

        public List<Node> children() {
            return Collections.unmodifiableList(children);
        }

        public boolean isLeaf() {
            return children.isEmpty();
        }

        /** First direct child with this name, or null. */
        public Node child(String childName) {
            for (Node c : children) {
                if (c.name.equals(childName)) {
                    return c;
                }
            }
            return null;
        }

        /** First element with this name anywhere below this node (depth first), or null. */
        public Node find(String elementName) {
            for (Node c : children) {
                if (c.name.equals(elementName)) {
                    return c;
                }
                Node f = c.find(elementName);
                if (f != null) {
                    return f;
                }
            }
            return null;
        }

        /** All leaf elements below this node in document order. */
        public List<Node> leaves() {
            List<Node> out = new ArrayList<>();
            collectLeaves(this, out);
            return out;
        }

        private static void collectLeaves(Node n, List<Node> out) {
            for (Node c : n.children) {
                if (c.isLeaf()) {
                    out.add(c);
                } else {
                    collectLeaves(c, out);
                }
            }
        }

        @Override
        public String toString() {
            return "<" + name + ">" + (isLeaf() ? text.toString() : children.toString());
        }
    }

    /** Parses the text into a tree; never throws on malformed input. */
    public static Node parse(String xml) {
        Node doc = new Node("");
        List<Node> stack = new ArrayList<>();
        stack.add(doc);
        if (xml == null) {
            return doc;
        }
        int n = xml.length();
        int i = 0;
        while (i < n) {
            int lt = xml.indexOf('<', i);
            if (lt < 0) {
                appendText(top(stack), xml.substring(i));
                break;
            }
            if (lt > i) {
                appendText(top(stack), xml.substring(i, lt));
            }
            if (xml.startsWith("<?", lt)) {
                i = skipPast(xml, lt, "?>");
            } else if (xml.startsWith("<!--", lt)) {
                i = skipPast(xml, lt, "-->");
            } else if (xml.startsWith("<![CDATA[", lt)) {
                int end = xml.indexOf("]]>", lt + 9);
                if (end < 0) {
                    top(stack).text.append(xml, lt + 9, n);
                    i = n;
                } else {
                    top(stack).text.append(xml, lt + 9, end);
                    i = end + 3;
                }
            } else if (xml.startsWith("<!", lt)) {
                i = skipPast(xml, lt, ">");
            } else if (xml.startsWith("</", lt)) {
                int gt = xml.indexOf('>', lt);
                if (gt < 0) {
                    appendText(top(stack), xml.substring(lt));
                    break;
                }
                String closeName = xml.substring(lt + 2, gt).trim();
                // Pop to the matching open element; a stray close tag is ignored. When elements
                // opened inside it were never closed (e.g. <Name>a <b></Name>), what looked like
                // tags was text of an unescaped value: the element keeps its raw content as text.
                for (int k = stack.size() - 1; k > 0; k--) {
                    Node match = stack.get(k);
                    if (match.name.equals(closeName)) {
                        if (stack.size() - 1 > k && match.contentStart >= 0) {
                            match.children.clear();
                            match.text.setLength(0);
                            match.text.append(decodeEntities(xml.substring(match.contentStart, lt)));
                        }
                        while (stack.size() > k) {
                            stack.remove(stack.size() - 1);
                        }
                        break;
                    }
                }
                i = gt + 1;
            } else if (lt + 1 < n && isNameStart(xml.charAt(lt + 1))) {
                int end = parseOpenTag(xml, lt, stack);
                if (end < 0) {
                    // Not a tag after all: keep the '<' as text.
                    top(stack).text.append('<');
                    i = lt + 1;
                } else {
                    i = end;
                }
            } else {
                top(stack).text.append('<');
                i = lt + 1;
            }
        }
        return doc;
    }

    /** Returns the index after the tag, or -1 when the text at lt is not a well-formed tag. */
    private static int parseOpenTag(String xml, int lt, List<Node> stack) {
        int n = xml.length();
        int j = lt + 1;
        while (j < n && isNameChar(xml.charAt(j))) {
            j++;
        }
        String name = xml.substring(lt + 1, j);
        Node node = new Node(name);
        while (j < n) {
            char c = xml.charAt(j);
            if (Character.isWhitespace(c)) {
                j++;
            } else if (c == '>') {
                top(stack).children.add(node);
                stack.add(node);
                node.contentStart = j + 1;
                return j + 1;
            } else if (c == '/' && j + 1 < n && xml.charAt(j + 1) == '>') {
                top(stack).children.add(node);
                return j + 2;
            } else if (isNameStart(c)) {
                int keyStart = j;
                while (j < n && isNameChar(xml.charAt(j))) {
                    j++;
                }
                String key = xml.substring(keyStart, j);
                while (j < n && Character.isWhitespace(xml.charAt(j))) {
                    j++;
                }
                String value = "";
                if (j < n && xml.charAt(j) == '=') {
                    j++;
                    while (j < n && Character.isWhitespace(xml.charAt(j))) {
                        j++;
                    }
                    if (j < n && (xml.charAt(j) == '"' || xml.charAt(j) == '\'')) {
                        char q = xml.charAt(j);
                        int close = xml.indexOf(q, j + 1);
                        if (close < 0) {
                            return -1;
                        }
                        value = decodeEntities(xml.substring(j + 1, close));
                        j = close + 1;
                    } else {
                        int valueStart = j;
                        while (j < n && !Character.isWhitespace(xml.charAt(j)) && xml.charAt(j) != '>') {
                            j++;
                        }
                        value = decodeEntities(xml.substring(valueStart, j));
                    }
                }
                node.attributes.put(key, value);
            } else {
                return -1;
            }
        }
        return -1;
    }

    private static Node top(List<Node> stack) {
        return stack.get(stack.size() - 1);
    }

    private static void appendText(Node node, String raw) {
        node.text.append(decodeEntities(raw));
    }

    private static int skipPast(String xml, int from, String end) {
        int e = xml.indexOf(end, from);
        return e < 0 ? xml.length() : e + end.length();
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
    }

    /** Decodes the five XML entities and numeric references; anything else stays literal. */
    public static String decodeEntities(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '&') {
                int semi = s.indexOf(';', i);
                if (semi > i && semi - i <= 10) {
                    String ent = s.substring(i + 1, semi);
                    String rep = null;
                    switch (ent) {
                        case "amp": rep = "&"; break;
                        case "lt": rep = "<"; break;
                        case "gt": rep = ">"; break;
                        case "quot": rep = "\""; break;
                        case "apos": rep = "'"; break;
                        default:
                            try {
                                if (ent.startsWith("#x") || ent.startsWith("#X")) {
                                    rep = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
                                } else if (ent.startsWith("#")) {
                                    rep = new String(Character.toChars(Integer.parseInt(ent.substring(1))));
                                }
                            } catch (RuntimeException e) {
                                rep = null;
                            }
                    }
                    if (rep != null) {
                        out.append(rep);
                        i = semi + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}
