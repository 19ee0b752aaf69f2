package javazoom.upload;

/**
 * Part of the stand-in for the outside upload component (see README): handed to
 * UploadListener.fileUploaded, the project reads nothing from it.
 */
public class UploadParameters
{
}
