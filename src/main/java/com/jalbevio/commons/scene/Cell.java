package com.jalbevio.commons.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

/**
 * One place in a Table: the actor, its size for the layout, whether its column and row take up
 * spare space, the space kept to its neighbours and how many columns it spans.
 */
public class Cell
{
    final Table table;
    final Actor actor;
    float width = -1, height = -1;
    boolean expandX, expandY;
    Value spaceTop, spaceLeft, spaceBottom, spaceRight;
    int colspan = 1;
    boolean endRow;

    Cell(Table table, Actor actor)
    {
        this.table = table;
        this.actor = actor;
    }

    /**
     * Copies the settings of the table's defaults.
     */
    void set(Cell defaults)
    {
        expandX = defaults.expandX;
        expandY = defaults.expandY;
        spaceTop = defaults.spaceTop;
        spaceLeft = defaults.spaceLeft;
        spaceBottom = defaults.spaceBottom;
        spaceRight = defaults.spaceRight;
        colspan = defaults.colspan;
    }

    /**
     * The size the layout gives this cell's actor. Actors in a Table set it themselves whenever
     * their size changes.
     */
    public Cell size(float width, float height)
    {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            if (table != null) table.invalidate();
        }
        return this;
    }

    /**
     * The column and row of this cell share the space left over in the table.
     */
    public Cell expand()
    {
        expandX = true;
        expandY = true;
        if (table != null) table.invalidate();
        return this;
    }

    /**
     * The space kept on every side to the neighbouring cells. Values are read with the cell's actor.
     */
    public Cell space(Value space)
    {
        spaceTop = space;
        spaceLeft = space;
        spaceBottom = space;
        spaceRight = space;
        if (table != null) table.invalidate();
        return this;
    }

    public Cell colspan(int colspan)
    {
        this.colspan = colspan;
        if (table != null) table.invalidate();
        return this;
    }

    /**
     * Ends the table's current row, as Table.row() does.
     */
    public void row()
    {
        if (table != null) table.row();
    }

    float getLayoutWidth()
    {
        return width >= 0 ? width : actor.getWidth();
    }

    float getLayoutHeight()
    {
        return height >= 0 ? height : actor.getHeight();
    }

    float spaceOf(Value value)
    {
        return value != null ? value.get(actor) : 0;
    }
}
