import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.VideoCapture;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javafx.animation.Timeline;

import org.apache.commons.io.FileUtils;

//This class uses the external library jxcapture.jar to record video from your desktop.
public class CaptureDesktop
{
	/**
	 * Static so the static stopVideo can reach the recorder that createVideo started; a second
	 * createVideo replaces it.
	 */
	static VideoCapture videoCapture;
	static Timeline timeLine;
	static String videoFile;

	//This method creates the video with specified parameters.
	public VideoCapture createVideo(Rectangle captureArea, String fileName, Timeline timeLine, String windowComboLabel) throws Exception
	{
		CaptureDesktop.timeLine=timeLine;
		
		//Code to find the destination folder.
		String folderPath="";
		// capture.txt is read from the working directory and the reader is never closed; a missing
		// file throws before recording starts.
		BufferedReader br = new BufferedReader(new FileReader("capture.txt"));
		String thisLine;
		while ((thisLine=br.readLine())!=null)
		{
			// All lines are joined, so a path split over lines becomes one path; an empty file
			// yields "" and the separator appended below then names the file system root.
			folderPath=(folderPath+thisLine).trim();
		}
		File videoFolder = new File(folderPath);
		if(!videoFolder.isDirectory())
			videoFolder.mkdir();
		// The system's separator is appended so the file name lands inside the folder rather than
		// beside it.
		if(!videoFolder.getPath().endsWith(File.separator))
			folderPath+=File.separator;
		
		//Create the recorder instance.
		videoCapture = VideoCapture.create();
		//Do not record transparent windows.
		videoCapture.setCaptureTransparentWindows(false);
		//Set area.
		videoCapture.setCaptureArea(captureArea);
		//Used for getting time.
		Calendar calendar = Calendar.getInstance();
		//Used for formatting time.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");			
		List<Codec> videoCodecs = videoCapture.getVideoCodecs();      
		// Takes the first codec offered; an empty list throws IndexOutOfBoundsException.
		Codec videoCodec = videoCodecs.get(0);
		/*Used [fileName+"_"+formatter.format(calendar.getTime())+"."+videoCapture.getVideoFormat().getId()] 
		  in case of more than one video is recorded in the same session. Application will not crash.*/
		videoFile=folderPath+fileName +"_"+formatter.format(calendar.getTime()) +"."+videoCapture.getVideoFormat().getId();
		File file = new File(videoFile);
		//Delete the video in case where users try to recreate the same video.
		if(file.exists())
			FileUtils.forceDelete(file);
		EncodingParameters encodingParameters = new EncodingParameters(file);
		//A selected area narrower than 1500 keeps its own size; otherwise the video size is Dim(2000, 1000).
		if(windowComboLabel.trim().equals("Select"))
				if((int)captureArea.getWidth() < 1500)
					encodingParameters.setSize(new Dimension((int) captureArea.getWidth(), (int) captureArea.getHeight()));
				else
					encodingParameters.setSize(new Dimension(2000, 1000));
		else
			encodingParameters.setSize(new Dimension(2000, 1000));
		//Set desired values.
		encodingParameters.setBitrate(800000);
		encodingParameters.setFramerate(24);
		encodingParameters.setCodec(videoCodec);
		encodingParameters.setCompressionQuality(CompressionQuality.BEST);
		encodingParameters.setInterpolationMode(InterpolationMode.HighQuality);
		videoCapture.setEncodingParameters(encodingParameters);
		// Recording begins only after all encoding parameters are set on the recorder.
		videoCapture.start();
		return videoCapture;
	}
	
	/*This method is bound with the stop button, after which video is saved in the 
	  destination folder where users want it to be.*/
	public static String stopVideo() throws IOException
	{		
		// timeLine may be null if stopVideo runs before createVideo; videoCapture has no such
		// guard.
		if(timeLine!=null)
			timeLine.stop();
		videoCapture.stop();
		return videoFile;
	}
}
