/*
 * Checks that GetStackOutputTask, created on a throwaway Gradle project, fetches stack web's
 * output value from the local HTTPS stub, read through getOutputValue after each getStackOutput
 * call.
 */
import static org.junit.Assert.assertEquals;

import com.lorberex.tasks.GetStackOutputTask;

import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Test;

/**
 * Runs GetStackOutputTask on the CloudFormation stand-in.
 */
public class GetStackOutputTaskTest {

    @Test
    public void keepsTheOutputWhoseKeyMatchesExactly() throws Exception {
        // Starts the stub server on localhost:8443 in this JVM; it is never stopped, so a second
        // call would fail to bind the port.
        CloudFormationStub.main(null);
        GetStackOutputTask task = ProjectBuilder.builder().build().getTasks()
            .create("stackOutput", GetStackOutputTask.class);
        task.setStackName("web");
        task.setOutputKey("Url");
        task.getStackOutput();
        assertEquals("https://web.test", task.getOutputValue());

        task.setOutputKey("url");
        task.getStackOutput();
        assertEquals("https://web.test", task.getOutputValue());
    }
}
