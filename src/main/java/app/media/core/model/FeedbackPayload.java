/*
 * Plain carrier with public fields and no logic: device and app details first, then question and
 * answer text in pairs numbered One to Six and Eight, then the suggestion pair.
 */
package app.media.core.model;

/**
 * Answers of the feedback form, written as one record to the feedback database.
 */
public class FeedbackPayload {
    public String appName;
    public String appVersion;
    public String deviceName;
    public String androidVersion;
    public String currentDateandTime;
    public String deviceRam;
    public String questionOne;
    public String answerOne;
    public String questionTwo;
    public String answerTwo;
    public String questionThree;
    public String answerThree;
    public String questionFour;
    public String answerFour;
    public String questionFive;
    public String answerFive;
    public String questionSix;
    public String answerSix;
    public String questionEight;
    public String answerEight;
    public String queSuggestion;
    public String suggestion;
}
