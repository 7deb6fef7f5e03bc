/*
 * Forwards down and up touches on the order book's scroll view to the order book, but only when
 * they fall inside its movable bounds, and records each action code on the page.
 */
package com.melnero.gpad.trade.fund;

import android.view.MotionEvent;
import android.view.View;

final class OrderBookTouchListener implements View.OnTouchListener
{
	final QuoteTransferPage owner;

	OrderBookTouchListener(QuoteTransferPage owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (owner.touchAction)
		{
		case 0:
			if (owner.orderBook.getBounds().canMove(x, y))
			{
				owner.orderBook.onTouchDown(x, y);
			}
			break;
		case 1:
			if (owner.orderBook.getBounds().canMove(x, y))
			{
				owner.orderBook.onTouchUp(x, y);
			}
			break;
		}
		// Consuming every event keeps the scroll view from acting on the touch itself.
		return true;
	}
}
