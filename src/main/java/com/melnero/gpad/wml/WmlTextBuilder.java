/*
 * Collects the visible text of WML cards from a node list in which tags are WmlTag objects and
 * text items are Strings. reset must run before processNodes, because it creates the buffer that
 * text is appended to and that getText reads. For each card start tag, processNodes records the
 * title attribute, then consumes nodes up to the next card end tag, appending text and a newline
 * for each br and dropping other tags. Text outside cards is ignored; with several cards the last
 * title wins and their texts run together.
 */
package com.melnero.gpad.wml;

import com.melnero.gpad.WindowActivity;

import java.util.Enumeration;
import java.util.Vector;

public final class WmlTextBuilder {

    private Vector elements;
    private int width;
    private int height;
    private int depth = 0;
    private String lastTagName = "";
    private int index = 0;
    private int count = 0;
    private String cardId = null;
    private String title;
    private String previousTag = null;
    private Vector headers;
    private String prefix = "";
    private String suffix = "";
    private String pendingText = "";
    /**
     * Counts every node consumed, inside or outside cards, and is not cleared by reset.
     */
    private int nodeCount;
    private Vector cards;
    private WmlLoader owner;
    private StringBuffer text;
    private final int maxDepth = 8;
    private final int minDepth = 2;
    private WindowActivity activity = null;

    public WmlTextBuilder(WmlLoader owner) {
           this.owner = owner;
           width = owner.screenWidth;
           height = owner.screenHeight;
           elements = new Vector();
           headers = new Vector();
           cards = new Vector();
    }

    public final void reset() {
           text = new StringBuffer();
    }

    public final void setActivity(WindowActivity activity) {
           this.activity = activity;
    }
    
    public final void processNodes(Vector nodes) {
           for (Enumeration i = nodes.elements(); i.hasMoreElements();) {
                  Object node = i.nextElement();
                  nodeCount++;

               if (node instanceof WmlTag) 
               {
                      WmlTag tag = (WmlTag) node;
                      // Only the head tag itself is matched, so a card start tag that follows it
                      // is still collected.
                      if (tag.getTagName().equals("head")) {
                             // head content is skipped
                      } 
                      else if (tag.getTagName().equals("card")
                                    && tag.getKind() == 1) 
                      {
               
                             String name = tag.getTagName();
                             // A card without a title attribute sets the title to null.
                             title = tag.getAttribute("title");
                              
                             // collect card text until the closing card tag
                             while (i.hasMoreElements()) {
                                    // This inner loop shares the enumeration with the outer one,
                                    // so nodes read here are not seen again by the outer loop. A
                                    // nested card's end tag ends collection early, and without an
                                    // end tag collection runs to the last node.
                                    node = i.nextElement();
                                    nodeCount++;
                                    if (node instanceof WmlTag) 
                                    {
                                           tag = (WmlTag) node;
                                           String val = tag.getTagName();
                                           if (val.equals(name) && tag.getKind() == 2) {
                                                  break;
                                           }
                                           if (!val.equals("p")) 
                                           {
                                                  if (val.equals("br")) 
                                                  {
                                                         text.append("\n");
                                                  }
                                           }
                                    } 
                                    else 
                                    {
                                           // Inside a card, every non-tag node is cast to String.
                                           text.append((String) node);
                                    }
                             }
                      } 
                      else if (tag.getTagName().equals("body")) {
                             tag.getKind();
                      } 

               }
        }
    }

    public final String getText() {
           return text.toString();
    }

    public final String getTitle() {
           return title;
    }
}
