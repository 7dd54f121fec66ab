package bones;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class TreeDisplayPanel extends JPanel {

   private JTree tree;
   private JTextArea txt;
   private JScrollPane txtScroll;

   public TreeDisplayPanel(DefaultMutableTreeNode root) {
      super();
      //create the JTree using the given data
      JTree tree = new JTree(root);

      //allow only one element selection
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      //attach the listener
      tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                  tree.getLastSelectedPathComponent();
               if (node == null) return;
               Object nodeInfo = node.getUserObject();
               if (nodeInfo instanceof TreeElement) {
                  displayInfo((TreeElement)nodeInfo);
               }
            }
         });

      //create and place the panel and the text area
      txt = new JTextArea();
      TreeElement rootInfo = (TreeElement)root.getUserObject();
      txt.setText(rootInfo.getText());
      txt.setLineWrap(true);
      txt.setWrapStyleWord(true);
      txt.setEditable(false);

         //place the tree and text boxes in a split pane
      JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new JScrollPane(tree), txtScroll = new JScrollPane(txt));
      pane.setDividerSize(10);
      pane.setDividerLocation(.25);

      //add everything to this
      this.setLayout(new BorderLayout());
      this.add(new JScrollPane(pane), BorderLayout.CENTER);
   }

   private void displayInfo(TreeElement info) {
      txt.setText(info.getText());
      setScrolling();
   }

   private void setScrolling() {
      Rectangle r1;

      //get the frame to display the updated size of the textbox
      this.validate();
      if (txtScroll == null) return;
      JViewport vp = txtScroll.getViewport();
      if (vp == null) return;

      //redo the layout
      vp.doLayout();
      r1 = vp.getViewRect();

      //scroll the text back to the top left corner
      r1.setRect(0.0, 0.0, r1.getWidth(), r1.getHeight());
      vp.scrollRectToVisible(r1);
   }
} /* end class TreeDisplayPanel */
