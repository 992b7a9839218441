/*
 * Records one text match in a Unix file: its line number, the matched text, and start and end
 * offsets, each exposed through a getter.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMatchInUnixFile;

public class Match extends AbstractModelObject implements IMatchInUnixFile
{
    /**
     * All three numbers are primitives and read 0 when they were not set.
     */
    private int endOffset;
    private int startOffset;
    private int line;
    private String text;

    @Override
    public int getEndOffset()
    {
        return endOffset;
    }

    @Override
    public int getStartOffset()
    {
        return startOffset;
    }

    @Override
    public int getLine()
    {
        return line;
    }

    @Override
    public String getText()
    {
        return text;
    }

}
