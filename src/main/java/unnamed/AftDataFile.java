/*
 * Stores rows one after another in a file after a header, reading and writing them through a
 * RandomAccessStorage accessor. Rows are appended at endOffset and are never removed: deleting
 * only marks a row, and every scan skips marked rows. open() creates a DataFileFlusher for this
 * file, and flush() and close() run that flusher before flushing the accessor.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

class AftDataFile
{

    public AftDataFile(File file, int rowLength, DataRow rowFactory)
    {
        opened = false;
        dataFile = file;
        this.rowLength = rowLength;
        this.rowFactory = rowFactory;
    }

    public final void open()
        throws IOException
    {
        flusher = new DataFileFlusher(this, false);
        opened = true;
    }

    /**
     * Does nothing when the file is not open. Pending data is flushed before the accessor is
     * closed, and the accessor is closed even when the flush fails.
     */
    public final void close()
        throws IOException
    {
        if (!opened)
            return;
        try
        {
            flush();
        }
        finally
        {
            if (accessor != null)
                accessor.close();
            opened = false;
        }
    }

    /**
     * Sets the row's offset to endOffset, writes the row, then moves endOffset to the accessor's
     * position after the write. The returned offset is the row's address for deleteRowAt and
     * getRow.
     */
    public final int addRow(DataRow datarow)
        throws IOException
    {
        if (!opened)
            throw new DataFileException("[AFTDataFile.add] DataFile not open !");
        datarow.setOffset(endOffset);
        datarow.write(accessor);
        endOffset = (int)accessor.getFilePointer();
        return datarow.getOffset();
    }

    public final void deleteRowAt(int offset)
        throws IOException
    {
        if (!opened)
            throw new DataFileException("[AFTDataFile.delete] DataFile not open !");
        // The row is read first so markDeleted acts on the row stored at that offset; the row
        // stays in place and later scans skip it.
        DataRow datarow = getRow(offset);
        datarow.markDeleted(accessor);
    }

    public final void deleteRow(DataRow datarow)
        throws IOException
    {
        deleteRowAt(datarow.getOffset());
    }

    /**
     * Reads rows in order from the first row up to endOffset. Each row is made by the factory and
     * tagged with its start offset, and only rows not marked deleted are returned; an empty Vector
     * means there are no live rows.
     */
    public final Collection getAllRows()
        throws IOException
    {
        Vector vector = new Vector(10, 256);
        // rows start after the 16-byte header
        accessor.seek(DataFileFlusher.HEADER_LENGTH);
        while (accessor.getFilePointer() < endOffset) 
        {
            DataRow datarow = rowFactory.createRow();
            datarow.setOffset((int)accessor.getFilePointer());
            datarow.read(accessor);
            if (!datarow.isDeleted())
                vector.add(datarow);
        }
        return vector;
    }

    /**
     * Fills datarow with each row read until one is not deleted, and returns the position just
     * after that row, ready to pass back in for the next call. Returns -1 once endOffset is
     * reached. An offset below the header, such as 0, starts at the first row.
     */
    public final int getNextRow(int offset, DataRow datarow)
        throws IOException
    {
        if (!opened)
            throw new DataFileException("[AFTDataFile.getNextRow] DataFile not open !");
        if (offset < DataFileFlusher.HEADER_LENGTH)
            offset = DataFileFlusher.HEADER_LENGTH;
        for (; offset < endOffset; offset = (int)accessor.getFilePointer())
        {
            datarow.setOffset(offset);
            datarow.read(accessor);
            if (!datarow.isDeleted())
                return (int)accessor.getFilePointer();
        }

        return -1;
    }

    public final void deleteFile()
        throws IOException
    {
        if (accessor != null)
            accessor.close();
        opened = false;
        if (dataFile != null)
            dataFile.delete();
    }

    /**
     * Reads the row at offset into a new factory row. An IOException is rethrown as a new one
     * whose message adds the current thread and the file's absolute path.
     */
    public final DataRow getRow(int offset)
        throws IOException
    {
        try
        {
            DataRow datarow = rowFactory.createRow();
            datarow.setOffset(offset);
            datarow.read(accessor);
            return datarow;
        }
        catch (IOException ioexception)
        {
            String message = Thread.currentThread() + "[AFTDataFile.get] Error getting row from" + " File='" + dataFile.getAbsolutePath() + "'" + " Reason=" + ioexception.getMessage();
            throw new IOException(message);
        }
    }

    /**
     * This is the end offset of the last row, header included, not a count of rows.
     */
    public final long getLength()
    {
        return endOffset;
    }

    public final void flush()
        throws IOException
    {
        if (accessor != null)
        {
            flusher.flush();
            accessor.flush();
        }
    }

    /**
     * These static helpers read or write the private fields of the given instance for other
     * classes in the package; each setter returns the value it set.
     */
    static final RandomAccessStorage setAccessor(AftDataFile aftdatafile, RandomAccessStorage randomaccessstorage)
    {
        aftdatafile.accessor = randomaccessstorage;
        return randomaccessstorage;
    }

    static final File getDataFile(AftDataFile aftdatafile)
    {
        return aftdatafile.dataFile;
    }

    static final int getRowLength(AftDataFile aftdatafile)
    {
        return aftdatafile.rowLength;
    }

    static final RandomAccessStorage getAccessor(AftDataFile aftdatafile)
    {
        return aftdatafile.accessor;
    }

    static final int getEndOffset(AftDataFile aftdatafile)
    {
        return aftdatafile.endOffset;
    }

    static final int setEndOffset(AftDataFile aftdatafile, int endOffset)
    {
        aftdatafile.endOffset = endOffset;
        return endOffset;
    }

    private boolean opened;
    /**
     * A prototype row: only its createRow() is used, to make fresh rows for reads.
     */
    private DataRow rowFactory;
    private DataFileFlusher flusher;
    /**
     * Offset just past the last appended row; every scan stops here.
     */
    private int endOffset;
    private File dataFile;
    private int rowLength;
    private RandomAccessStorage accessor;
}
