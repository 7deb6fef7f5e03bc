package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.ui.component.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * rootMenuItems is the flat visible list of the tree; each node's level gives its depth.
 */
final class MainMenuItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	MainMenuItemClickListener(TradeMainMenuFrame tradeMainMenuFrame) {
		frame = tradeMainMenuFrame;
	}

	public final void onItemClick(AdapterView adapterView, View view,
			int i, long id) {
		TreeNode node = (TreeNode) frame.rootMenuItems.get(i);
		// Enabled nodes toggle open or shut; any other node is handled as a selection.
		if (node.isEnabled()) {
			if (((TreeNode) frame.rootMenuItems.get(i)).isPinned()) {
				// collapse: drop the following items that sit deeper than this one
				((TreeNode) frame.rootMenuItems.get(i)).setPinned(false);
				TreeNode parent = (TreeNode) frame.rootMenuItems.get(i);
				ArrayList deeper = new ArrayList();
				// Removes the unbroken run after i whose level is deeper, so nested rows go too.
				// Levels 0,1,2,1,0 clicked at 0 remove three rows.
				int j = i + 1;
				do {
					if (j >= frame.rootMenuItems.size()
							|| parent.getLevel() >= ((TreeNode) frame.rootMenuItems
									.get(j)).getLevel()) {
						frame.rootMenuItems.removeAll(deeper);
						frame.menuAdapter.notifyDataSetChanged();
						break;
					}
					deeper.add((TreeNode) frame.rootMenuItems.get(j));
					j++;
				} while (true);
			} else {
				// expand: insert the children right after this item, one level deeper
				((TreeNode) frame.rootMenuItems.get(i)).setPinned(true);
				int childLevel = 1 + ((TreeNode) frame.rootMenuItems.get(i)).getLevel();
				Iterator iterator = frame.subMenuItems.iterator();
				// offset keeps the children in subMenuItems order directly below the parent. Their own
				// children stay hidden because each child starts unpinned.
				int offset = 1;
				while (iterator.hasNext()) {
					TreeNode child = (TreeNode) iterator.next();
					if (child.getParentId().equals(
							((TreeNode) frame.rootMenuItems.get(i)).getId())) {
						child.setLevel(childLevel);
						child.setPinned(false);
						frame.rootMenuItems.add(i + offset, child);
						offset++;
					}
				}

				frame.menuAdapter.notifyDataSetChanged();
			}
		} else {
			frame.handleMenuClick(node);
			frame.menuAdapter
					.setSelectedKey(((TreeNode) frame.rootMenuItems
							.get(i)).getTitle());
			frame.menuAdapter.setSelectedPosition(i);
			frame.menuAdapter.notifyDataSetInvalidated();
		}
	}

	final TradeMainMenuFrame frame;
}
