package bones;

/** a single element in a JTree which can change it's description text */
public class TreeElement {

   private StringBuffer text;
   private String       name;

   public TreeElement() {
      this(null, null);
   }

   public TreeElement(String tx) {
      this(null, tx);
   }

   public TreeElement(String nm, String tx) {
      name = nm;
      text = new StringBuffer(tx == null ? "" : tx);
   }

   public void setText(String tx) {
      text = new StringBuffer(tx);
   }

   public TreeElement append(String tx) {
      text.append(tx);
      return this;
   }

   public String getText() {
      return text.toString();
   }

   public void setName(String nm) {
      name = nm;
   }

   public String toString() {
      return name;
   }

} /* end class TreeElement */
