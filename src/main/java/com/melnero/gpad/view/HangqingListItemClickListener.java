/*
 * Handles taps on the market list screen's category tree, whose rows are the TreeNode entries in
 * the screen's treeItems. An enabled node acts as a branch, and a tap expands or collapses it.
 * Expanding inserts its direct children from the screen's childItems, and collapsing removes the
 * rows below it. Any other node is a leaf: its numeric id is split into up to three parts that,
 * with its title, pick the page the screen shows, and the adapter marks it as selected.
 */
package com.melnero.gpad.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melnero.gpad.ui.component.TreeNode;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;

import java.util.ArrayList;

/**
 * 分类树形列表
 * 
 */
final class HangqingListItemClickListener implements OnItemClickListener {
    final HangqingListScreen screen;

    HangqingListItemClickListener( HangqingListScreen _screen ) {
        this.screen = _screen;
    }

    public final void onItemClick( AdapterView<?> adapterView, View v, int index, long id ) {
        // Enabled marks a branch, and pinned marks a branch that is currently expanded.
        if ( ( (TreeNode) this.screen.treeItems.get( index ) ).isEnabled() ) {
            if ( ( (TreeNode) this.screen.treeItems.get( index ) ).isPinned() ) {
                ( (TreeNode) this.screen.treeItems.get( index ) ).setPinned( false );
                TreeNode treeNode = (TreeNode) this.screen.treeItems.get( index );

                ArrayList<TreeNode> array = new ArrayList<TreeNode>();
                // Descendants sit right after the branch with a greater level, so the scan stops
                // at the first row at the same or a shallower level. For example, a level 1 branch
                // drops its level 2 and 3 rows but stops at the next level 1 row.
                int i = index + 1;
                while ( i < this.screen.treeItems.size()
                        && treeNode.getLevel() < ( (TreeNode) this.screen.treeItems.get( i ) )
                                .getLevel() ) {
                    array.add( (TreeNode) this.screen.treeItems.get( i ) );
                    i++;
                }

                this.screen.treeItems.removeAll( array );
                this.screen.treeAdapter.notifyDataSetChanged();
            } else {
                ( (TreeNode) this.screen.treeItems.get( index ) ).setPinned( true );
                int level = ( (TreeNode) this.screen.treeItems.get( index ) ).getLevel() + 1;
                int i = 1;
                // Only direct children (parentId equal to this node's id) are inserted. They go
                // one after another right below the branch, in childItems order, each set
                // collapsed at the branch's level plus one.
                for ( TreeNode childNode : (ArrayList<TreeNode>) this.screen.childItems ) {
                    if ( TextUtils.equals( childNode.getParentId(), ( (TreeNode) this.screen.treeItems.get( index ) )
                            .getId() ) ) {
                        childNode.setLevel( level );
                        childNode.setPinned( false );
                        this.screen.treeItems.add( index + i, childNode );
                        i++;
                    }
                }

                this.screen.treeAdapter.notifyDataSetChanged();
            }
            return;
        }

        String title = ( (TreeNode) this.screen.treeItems.get( index ) ).getTitle();
        int id1 = CommonUtils.parseIntSafe( ( (TreeNode) this.screen.treeItems.get( index ) ).getId() );
        int id2 = -1;
        int id3 = -1;
        int id4 = 0;
        // The id is split by size. 7 gives id3 7, id2 -1, id4 -1. 1203 gives id3 12, id2 3, id4
        // -1. 30512 gives id3 3, id2 5, id4 12 (30512 % 10000 % 100). showPage takes id3 first.
        if ( id1 < 100 ) {
            id2 = -1;
            id3 = id1;
            id4 = -1;
        } else if ( id1 / 100 >= 100 ) {
            id3 = id1 / 10000;
            id2 = id1 / 100 % 100;
            id4 = id1 % 10000 % 100;
        } else {
            id3 = id1 / 100;
            id2 = id1 % 100;
            id4 = -1;
        }

        this.screen.treeAdapter.setSelectedKey( ( (TreeNode) this.screen.treeItems.get( index ) )
                .getTitle() );
        this.screen.treeAdapter.setSelectedPosition( index );
        this.screen.treeAdapter.notifyDataSetInvalidated();

        Logger.resetState();
        this.screen.showPage( id3, id2, id4, title );
    }
}
