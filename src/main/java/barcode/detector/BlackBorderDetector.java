/*
 * Works on a ZXing BitMatrix in two phases. findCorners pushes the right, bottom, left and top
 * edges outward in that order, repeating whole passes while any edge moved over black. It then
 * walks ever longer diagonals near each rectangle corner for the first black pixel. Finally,
 * expandCorners nudges the four hits one pixel each. An edge leaving the image, or a corner with
 * no black, ends in NotFoundException. The constructor only fixes the start square, and
 * findCorners moves local copies, so repeated calls start from the same square.
 */
package barcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * Grows a rectangle around a start point until its borders are white and
 * returns the corners of the black region inside it.
 */
public final class BlackBorderDetector {

    /**
     * Binary image being scanned; get(x, y) is true for a black pixel.
     */
    private final BitMatrix image;
    private final int height;
    private final int width;
    /**
     * Start square edges, inclusive; findCorners copies them into locals before moving them.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * Uses a 10-pixel start square at the image centre, so a 100x80 image starts at x 45..55 and y
     * 35..45.
     */
    public BlackBorderDetector(BitMatrix image) throws NotFoundException {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Edges are x or y plus or minus initSize/2, so an odd size rounds down (11 gives 5); if the
     * square touches or crosses the image border, the constructor throws.
     */
    public BlackBorderDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        int halfsize = initSize / 2;
        this.left = x - halfsize;
        this.right = x + halfsize;
        this.top = y - halfsize;
        this.bottom = y + halfsize;

        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Returns bottomLeft, topRight, bottomRight, topLeft, each shifted one pixel in x and y. Which
     * way each point shifts depends on whether the first point's x is below half the width: at
     * width 100, x 40 takes the first branch and x 60 the second. findCorners passes its
     * (right,bottom), (left,bottom), (right,top) and (left,top) hits in that order.
     */
    private ResultPoint[] expandCorners(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomRight, ResultPoint bottomLeft) {
        float topLeftX = topLeft.getX();
        float topLeftY = topLeft.getY();
        float topRightX = topRight.getX();
        float topRightY = topRight.getY();
        float bottomRightX = bottomRight.getX();
        float bottomRightY = bottomRight.getY();
        float bottomLeftX = bottomLeft.getX();
        float bottomLeftY = bottomLeft.getY();

        if (topLeftX < width / 2.0f) {
            return new ResultPoint[]{
                    new ResultPoint(bottomLeftX - 1, bottomLeftY + 1),
                    new ResultPoint(topRightX + 1, topRightY + 1),
                    new ResultPoint(bottomRightX - 1, bottomRightY - 1),
                    new ResultPoint(topLeftX + 1, topLeftY - 1)};
        }

        return new ResultPoint[]{
                new ResultPoint(bottomLeftX + 1, bottomLeftY + 1),
                new ResultPoint(topRightX + 1, topRightY - 1),
                new ResultPoint(bottomRightX - 1, bottomRightY + 1),
                new ResultPoint(topLeftX - 1, topLeftY - 1)};

    }

    /**
     * With vertical true, x runs from startRow to endRow at y = constCol, which is a pixel row.
     * With false, y runs over that range at x = constCol, a pixel column. Both ends are inclusive,
     * and the first black pixel returns true.
     */
    private boolean hasBlackAlongLine(int startRow, int endRow, int constCol, boolean vertical) {
        if (vertical) {
            for (int row = startRow; row <= endRow; row++) {
                if (image.get(row, constCol)) {
                    return true;
                }
            }
        } else {
            for (int col = startRow; col <= endRow; col++) {
                if (image.get(constCol, col)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples norm points, with norm the rounded length, and never tests the end point itself. For
     * example, (10,20) to (13,17) has length 4.24 and norm 4, so it checks (10,20), (11,19),
     * (12,19) and (12,18). A zero length returns null.
     */
    private ResultPoint findBlackPointAlong(float startX, float startY, float endX, float endY) {
        int norm = GeometryUtils.round(GeometryUtils.distance(startX, startY, endX, endY));

        float dx = (endX - startX) / norm;
        float dy = (endY - startY) / norm;
        for (int i = 0; i < norm; i++) {
            int x = GeometryUtils.round(startX + i * dx);
            int y = GeometryUtils.round(startY + i * dy);
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }

        return null;
    }

    /**
     * Example: a start square of x 45..55, y 35..45 inside a black block of x 40..60, y 30..50.
     * The first pass stops right at 61, bottom at 51, left at 39 and top at 29, each one past the
     * last black line. The second pass finds all four edges white and ends the loop.
     */
    public ResultPoint[] findCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;

        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;

        while (aBlackPointFoundOnBorder) {
            aBlackPointFoundOnBorder = false;

            // ..... Handle Right boundary.
            boolean rightBorderNotWhite = true;
            // Until this side has met black, the edge moves even over white columns. After that it
            // moves only while its column holds black, so it halts on the first white column past
            // the region.
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
                rightBorderNotWhite = hasBlackAlongLine(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnRight = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }

            // Reaching the image border means the region is not enclosed, so the search stops and
            // reports not found.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // ..... Handle Bottom boundary.
            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && bottom < height) {
                bottomBorderNotWhite = hasBlackAlongLine(left, right, bottom, true);
                if (bottomBorderNotWhite) {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnBottom = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    bottom++;
                }
            }

            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            // ..... Handle Left boundary.
            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
                leftBorderNotWhite = hasBlackAlongLine(top, bottom, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnLeft = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // ..... Handle Top boundary.
            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && top >= 0) {
                topBorderNotWhite = hasBlackAlongLine(left, right, top, true);
                if (topBorderNotWhite) {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnTop = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    top--;
                }
            }

            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            // Set only after all four edges finish without breaking, so the corner search runs
            // only after a full pass met black inside the image.
            if (aBlackPointFoundOnBorder) {
                atLeastOneBlackPointFoundOnBorder = true;
            }

        }

        if (!(sizeExceeded) && atLeastOneBlackPointFoundOnBorder) {
            // Bounds each corner search to diagonals i = 1 to maxSize - 1, which is 21 in the
            // example (61 - 39 = 22).
            int maxSize = right - left;

            ResultPoint topLeft = null;
            ResultPoint topRight = null;
            ResultPoint bottomLeft = null;
            ResultPoint bottomRight = null;

            // Cuts the corner at (left, bottom) with longer and longer diagonals from (left,
            // bottom - i) to (left + i, bottom), keeping the first black pixel found.
            for (int i = 1; topLeft == null && i < maxSize; i++) {
                topLeft = findBlackPointAlong(left, bottom - i, left + i, bottom);
            }

            if (topLeft == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            // The next three searches do the same at (left, top), (right, top) and (right,
            // bottom); a corner without black throws.
            for (int i = 1; bottomLeft == null && i < maxSize; i++) {
                bottomLeft = findBlackPointAlong(left, top + i, left + i, top);
            }

            if (bottomLeft == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            for (int i = 1; topRight == null && i < maxSize; i++) {
                topRight = findBlackPointAlong(right, top + i, right - i, top);
            }

            if (topRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            for (int i = 1; bottomRight == null && i < maxSize; i++) {
                bottomRight = findBlackPointAlong(right, bottom - i, right - i, bottom);
            }

            if (bottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            //Get Black Region's corner co-ordinates
            return expandCorners(bottomRight, topLeft, topRight, bottomLeft);
        }
        // Reached when an edge left the image or no pass met black.
        throw NotFoundException.getNotFoundInstance();
    }
}
