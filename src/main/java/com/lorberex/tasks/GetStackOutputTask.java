/*
 * Runs as a Gradle task that looks up one output of a CloudFormation stack and, if found, prints
 * its value and keeps it in outputValue for later reads. The stack name and output key must be set
 * before the action runs.
 */
package com.lorberex.tasks;

import com.amazonaws.services.cloudformation.AmazonCloudFormation;
import com.amazonaws.services.cloudformation.AmazonCloudFormationClientBuilder;
import com.amazonaws.services.cloudformation.model.DescribeStacksRequest;
import com.amazonaws.services.cloudformation.model.DescribeStacksResult;
import com.amazonaws.services.cloudformation.model.Output;

import java.util.List;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.TaskAction;

public class GetStackOutputTask extends DefaultTask {

    private String stackName;
    private String outputKey;
    /**
     * Written only when an output key matches, so it otherwise keeps any earlier value, null by
     * default.
     */
    private String outputValue;

    @Input
    public String getStackName() {
        return stackName;
    }

    @Input
    public String getOutputKey() {
        return outputKey;
    }

    public String getOutputValue() {
        return outputValue;
    }

    public void setStackName( String name ) {
        this.stackName = name;
    }

    public void setOutputKey( String key ) {
        this.outputKey = key;
    }

    public void setOutputValue( String value ) {
        this.outputValue = value;
    }

    @TaskAction
    public void getStackOutput() {

        DescribeStacksRequest req = new DescribeStacksRequest();
        req.withStackName(stackName);

        // Built per run with the default region and credentials, then shut down.
        AmazonCloudFormation client = AmazonCloudFormationClientBuilder.standard().build();
        DescribeStacksResult res;
        try {
            res = client.describeStacks(req);
        } finally {
            // Being in finally, the client is released even when describeStacks throws.
            client.shutdown();
        }
        // Only the first stack in the response is read.
        List<Output> outputs = res.getStacks().get(0).getOutputs();

        // With a null outputKey, equals never matches, so nothing is printed or stored.
        outputs.stream()
            .filter(output -> output.getOutputKey().equals(outputKey))
            .findFirst()
            .ifPresent( s -> {
                System.out.println(s.getOutputValue());
                setOutputValue(s.getOutputValue());
            });
    }
}
