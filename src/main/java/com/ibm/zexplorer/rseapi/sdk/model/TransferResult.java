package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Return type for a single transfer operation on a file or directory.
 * <p>
 * This class is used as a return value for the file transfer methods in
 * {@link com.ibm.zexplorer.rseapi.sdk.MVSService}. It contains the resulting status,
 * and the source and target of the transfer operation.  Any error messages are included as well.
 *
 */
public class TransferResult {
    /**
     * A status of 0 means success; any other value is an error.
     */
    private int status;
    private String source;
    private String target;
    private String message;

    /**
     * Creates an instance of the transfer result object.
     *
     * @param status
     *        A status code indicating if the transfer was successful. A 0 indicates sucess, other values
     *        indicate an error.
     *
     * @param source
     *        The local file path or USS file path of the source file. This will be displayed to the user
     *        for debugging purposes.
     *
     * @param target
     *        The local file path or USS file path of the target file. This will be displayed to the user for
     *        debugging purposes.
     * @param error
     *        Any error messages associated with the transfer.
     *
     */
    public TransferResult(int status, String source, String target, String error)  {
        this.status = status;
        this.source = source;
        this.target = target;
        // The message is stored as given and may be null if the caller passes null.
        this.message = error;
    }

    /**
     * Creates an instance of the transfer result object with a success status code.
     *
     * @param source
     *        The local file path or USS file path of the source file. This will be displayed to the user
     *        for debugging purposes.
     * @param target
     *        The local file path or USS file path of the target file. This will be displayed to the user for
     *        debugging purposes.
     */
    public TransferResult(final String source, final String target)  {
        // Success results get an empty message, never null.
        this.status  = 0;
        this.source  = source;
        this.target  = target;
        this.message = "";
    }

    /**
     * Gets status code indicating the outcome of an individual transfer operation.
     *
     * @return integer
     *         The status code of a transfer operation
     */
    public int getStatus() {
        return status;
    }

    /**
     * Gets the transfer source of an individual transfer operation
     *
     * @return String
     *         The source of a transfer. This can be either an absolute file path in the Unix File System,
     *         or a Mainframe dataset or member.
     */
    public String getSource() {
        return source;
    }

    /**
     * Gets the transfer target of an individual transfer operation.
     *
     * @return String
     *         The target of a transfer. This can be either an absolute file path in the Unix System,
     *         or a Mainframe dataset or member.
     */
    public String getTarget() {
        return target;
    }

    /**
     * Gets the error message associated with the individual transfer operation.
     * <p>
     * If the transfer was successful, this string is empty.
     *
     * @return String
     *         A string indicating the error message associated with a transfer.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns a string containing pertinent information from the object
     *
     * @return String
     *         Multi-line string containing the source, target, status, and error (if any) of an
     *         individual transfer operation.
     */
    @Override
    public String toString() {
        String out;
        // Lines are joined with "\n", not the platform line separator.
        out  = "Status Code: " + status + "\n";
        out += "From:        " + source + "\n";
        out += "To:          " + target;
        // The message is shown only for a non-zero status. A success result that carries text
        // never prints it, and a null message on failure prints as "null".
        if (status !=0)  {
            out += "\nMessage:     " + message;
        }
        return out;
    }
}
