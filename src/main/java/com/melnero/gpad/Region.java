/*
 * Mutable rectangle held as an origin x, y and an extent dx, dy. It has a containment test, and
 * copy returns a new instance with the same four values.
 */
package com.melnero.gpad;

public final class Region
{
  private int x;
  private int y;
  private int dx;
  private int dy;

  public Region()
  {
    this(0, 0, 0, 0);
  }

  public Region(int x, int y, int dx, int dy)
  {
    this.x = x;
    this.y = y;
    this.dx = dx;
    this.dy = dy;
  }

  public final int getX()
  {
    return this.x;
  }

  public final void setDx(int dx)
  {
    this.dx = dx;
  }

  // True when the point (w, h) lies inside the region, tolerating overflow of x + dx and y + dy.
  public final boolean canMove(int w, int h)
  {
    int dx = this.dx; int dy = this.dy;
    // A negative width or height means the region contains nothing. The OR is negative whenever
    // either sign bit is set, so a single comparison checks both values.
    if ((dx | dy) >= 0) {
      int x0 = this.x; int y0 = this.y;
      if ((w >= x0) && (h >= y0)) {
        int x1 = x0 + dx;
        int y1 = y0 + dy;
        // Right and bottom edges are exclusive: with x = 10 and dx = 5, w = 14 passes and w = 15
        // fails. With a zero extent, x1 equals x0, so no point matches.
        return (((x1 < x0) || (x1 > w)) && ((y1 < y0) || (y1 > h)));
      }
      return false;
    }
    return false;
  }

  public final int getY() {
    return this.y;
  }

  public final void setDy(int dy) {
    this.dy = dy;
  }

  public final int getDx() {
    return this.dx;
  }

  public final int getDy() {
    return this.dy;
  }

  public final Region copy() {
    return new Region(this.x, this.y, this.dx, this.dy);
  }
}
