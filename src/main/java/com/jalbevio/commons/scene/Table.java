package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Places its actors in rows and columns. Unlike a libGDX Table it never resizes them: each cell is
 * as large as its actor (actors keep their cell's size up to date), columns and rows take the size
 * of their largest cell plus spacing, expanding columns and rows share the spare room, and each
 * actor is centred in its cell. The whole grid is centred in the table.
 */
public class Table extends BaseWidgetGroup
{
    private final Array<Cell> cells = new Array<>();
    private final Cell cellDefaults = new Cell(this, null);

    private int columns, rows;
    private float[] columnWidth, rowHeight;
    private float[] spaceLeft, spaceTop, spaceRight, spaceBottom;

    /**
     * Adds the actor in a new cell at the end of the current row. The cell starts with the
     * settings of defaults().
     */
    public Cell add(Actor actor)
    {
        Cell cell = new Cell(this, actor);
        cell.set(cellDefaults);
        cells.add(cell);
        addActor(actor);
        return cell;
    }

    /**
     * Ends the current row; later cells start a new one.
     */
    public void row()
    {
        if (cells.size > 0 && !cells.peek().endRow) {
            cells.peek().endRow = true;
            invalidate();
        }
    }

    /**
     * The settings given to every cell added afterwards.
     */
    public Cell defaults()
    {
        return cellDefaults;
    }

    /**
     * Returns the cell of the actor, or null.
     */
    public Cell getCell(Actor actor)
    {
        for (Cell cell : cells) {
            if (cell.actor == actor) return cell;
        }
        return null;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus)
    {
        Cell cell = getCell(actor);
        if (cell != null) {
            // A removed row end passes to the cell before it.
            int index = cells.indexOf(cell, true);
            if (cell.endRow && index > 0) cells.get(index - 1).endRow = true;
            cells.removeIndex(index);
        }
        return super.removeActor(actor, unfocus);
    }

    @Override
    public void clearChildren(boolean unfocus)
    {
        cells.clear();
        super.clearChildren(unfocus);
    }

    @Override
    public float getPrefWidth()
    {
        computeSize();
        float width = 0;
        for (int i = 0; i < columns; i++) width += columnWidth[i];
        return width;
    }

    @Override
    public float getPrefHeight()
    {
        computeSize();
        float height = 0;
        for (int i = 0; i < rows; i++) height += rowHeight[i];
        return height;
    }

    /**
     * Finds each cell's column and row, its spacing, and the width of every column and the height
     * of every row before any spare room is shared out.
     */
    private void computeSize()
    {
        int n = cells.size;
        int[] column = new int[n], row = new int[n];
        int r = 0, c = 0;
        columns = 0;
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            column[i] = c;
            row[i] = r;
            c += cell.colspan;
            columns = Math.max(columns, c);
            if (cell.endRow) {
                r++;
                c = 0;
            }
        }
        rows = c > 0 ? r + 1 : r;

        // Spacing towards the table's edges is dropped, and between two cells the larger of the
        // two spaces is kept.
        spaceLeft = new float[n];
        spaceTop = new float[n];
        spaceRight = new float[n];
        spaceBottom = new float[n];
        float[] rowSpaceBottom = new float[rows];
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            spaceRight[i] = column[i] + cell.colspan >= columns ? 0 : cell.spaceOf(cell.spaceRight);
            spaceBottom[i] = row[i] == rows - 1 ? 0 : cell.spaceOf(cell.spaceBottom);
            rowSpaceBottom[row[i]] = Math.max(rowSpaceBottom[row[i]], spaceBottom[i]);
        }
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            float previousRight = column[i] > 0 ? spaceRight[i - 1] : 0;
            spaceLeft[i] = column[i] == 0 ? 0 : Math.max(0, cell.spaceOf(cell.spaceLeft) - previousRight);
            spaceTop[i] = row[i] == 0 ? 0 : Math.max(0, cell.spaceOf(cell.spaceTop) - rowSpaceBottom[row[i] - 1]);
        }

        columnWidth = new float[columns];
        rowHeight = new float[rows];
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            float height = cell.getLayoutHeight() + spaceTop[i] + spaceBottom[i];
            rowHeight[row[i]] = Math.max(rowHeight[row[i]], height);
            if (cell.colspan == 1) {
                float width = cell.getLayoutWidth() + spaceLeft[i] + spaceRight[i];
                columnWidth[column[i]] = Math.max(columnWidth[column[i]], width);
            }
        }
        // A spanning cell wider than its columns widens each of them by the same amount.
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            if (cell.colspan == 1) continue;
            int last = Math.min(column[i] + cell.colspan, columns);
            float spanned = 0;
            for (int k = column[i]; k < last; k++) spanned += columnWidth[k];
            float extra = cell.getLayoutWidth() + spaceLeft[i] + spaceRight[i] - spanned;
            if (extra > 0) {
                for (int k = column[i]; k < last; k++) columnWidth[k] += extra / (last - column[i]);
            }
        }
    }

    @Override
    public void layout()
    {
        super.layout();
        computeSize();
        int n = cells.size;
        if (n == 0) return;

        int[] column = new int[n], row = new int[n];
        boolean[] expandColumn = new boolean[columns], expandRow = new boolean[rows];
        int r = 0, c = 0;
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            column[i] = c;
            row[i] = r;
            for (int k = c; k < c + cell.colspan && k < columns; k++) expandColumn[k] |= cell.expandX;
            expandRow[r] |= cell.expandY;
            c += cell.colspan;
            if (cell.endRow) {
                r++;
                c = 0;
            }
        }

        share(columnWidth, expandColumn, getWidth());
        share(rowHeight, expandRow, getHeight());

        float totalWidth = 0, totalHeight = 0;
        for (float width : columnWidth) totalWidth += width;
        for (float height : rowHeight) totalHeight += height;

        float[] columnX = new float[columns];
        float x = (getWidth() - totalWidth) / 2f;
        for (int i = 0; i < columns; i++) {
            columnX[i] = x;
            x += columnWidth[i];
        }
        float[] rowTop = new float[rows];
        float y = getHeight() - (getHeight() - totalHeight) / 2f;
        for (int i = 0; i < rows; i++) {
            rowTop[i] = y;
            y -= rowHeight[i];
        }

        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            int last = Math.min(column[i] + cell.colspan, columns);
            float width = 0;
            for (int k = column[i]; k < last; k++) width += columnWidth[k];
            float left = columnX[column[i]] + spaceLeft[i];
            float right = columnX[column[i]] + width - spaceRight[i];
            float top = rowTop[row[i]] - spaceTop[i];
            float bottom = rowTop[row[i]] - rowHeight[row[i]] + spaceBottom[i];
            cell.actor.setPosition((left + right) / 2f, (top + bottom) / 2f, Align.center);
        }
    }

    /**
     * Shares the room beyond the sizes' sum equally among the expanding entries.
     */
    private static void share(float[] sizes, boolean[] expand, float available)
    {
        int count = 0;
        float total = 0;
        for (int i = 0; i < sizes.length; i++) {
            total += sizes[i];
            if (expand[i]) count++;
        }
        if (count == 0 || available <= total) return;
        float extra = (available - total) / count;
        for (int i = 0; i < sizes.length; i++) {
            if (expand[i]) sizes[i] += extra;
        }
    }
}
