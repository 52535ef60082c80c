#!/bin/sh
# Agent kit (stand-in content): installs the agent from this folder.
echo "Deploying agent from $(dirname "$0") with $(dirname "$0")/response/agent.rsp"
